/*
 * Carries one device state change, a callbackType code with its payload, until onCallback is given
 * a listener. The code then selects one RcspEventListenerManager dispatcher, and the payload is
 * cast to that dispatcher's type. The listener is cast once, before the switch, so a wrong
 * listener type fails for every code.
 */
package handlers;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.alarm.AlarmListInfo;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DoubleConnectionState;
import com.jieli.bluetooth.bean.device.eq.DynamicLimiterParam;
import com.jieli.bluetooth.bean.device.eq.ReverberationParam;
import com.jieli.bluetooth.bean.device.fm.FmStatusInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingAssistInfo;
import com.jieli.bluetooth.bean.device.light.LightControlInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFAudioSourceInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.device.status.DevStorageInfo;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;

/**
 * Device state event for an IRcspEventListener; the code picks the dispatcher (14 to 29) and the
 * payload is cast to its type.
 */
public final class DeviceStateCallbackEvent implements CbBasicHelper.ICallbackHandler {

    /**
     * Selects the dispatcher: 14 through 28 each have their own case, and anything else goes to
     * the dynamic limiter.
     */
    public final int callbackType;
    public final BluetoothDevice device;
    /**
     * Its runtime type must match the code, for example BatteryInfo for 21, or the cast in
     * onCallback throws a ClassCastException. A null payload passes every cast and reaches the
     * dispatcher as null.
     */
    public final Object payload;

    /**
     * Arguments are stored as given; nothing is checked until onCallback casts them.
     */
    public DeviceStateCallbackEvent(int callbackType, BluetoothDevice device, Object payload) {
        this.callbackType = callbackType;
        this.device = device;
        this.payload = payload;
    }

    @Override
    public void onCallback(Object cb) {
        IRcspEventListener listener = (IRcspEventListener) cb;
        switch (callbackType) {
            case 14:
                // Code 14 is the only one whose payload is a plain String, passed on as the file
                // format.
                RcspEventListenerManager.dispatchFileFormatChange(device, (String) payload, listener);
                break;
            case 15:
                RcspEventListenerManager.dispatchSPDIFAudioSourceInfoChange(device, (SPDIFAudioSourceInfo) payload, listener);
                break;
            case 16:
                RcspEventListenerManager.dispatchFmStatusChange(device, (FmStatusInfo) payload, listener);
                break;
            case 17:
                RcspEventListenerManager.dispatchAlarmListChange(device, (AlarmListInfo) payload, listener);
                break;
            case 18:
                // Codes 18 and 19 both concern double connection: one passes the connection state
                // and the other the connected Bluetooth info.
                RcspEventListenerManager.dispatchDoubleConnectionChange(device, (DoubleConnectionState) payload, listener);
                break;
            case 19:
                RcspEventListenerManager.dispatchConnectedBtInfo(device, (ConnectedBtInfo) payload, listener);
                break;
            case 20:
                RcspEventListenerManager.dispatchDevStorageInfoChange(device, (DevStorageInfo) payload, listener);
                break;
            case 21:
                // For example, callbackType 21 with a BatteryInfo payload ends here, calling
                // dispatchBatteryChange with the device and listener.
                RcspEventListenerManager.dispatchBatteryChange(device, (BatteryInfo) payload, listener);
                break;
            case 22:
                RcspEventListenerManager.dispatchLightControlInfo(device, (LightControlInfo) payload, listener);
                break;
            case 23:
                RcspEventListenerManager.dispatchPlayModeChange(device, (PlayModeInfo) payload, listener);
                break;
            case 24:
                RcspEventListenerManager.dispatchReverberation(device, (ReverberationParam) payload, listener);
                break;
            case 25:
                RcspEventListenerManager.dispatchID3MusicInfo(device, (ID3MusicInfo) payload, listener);
                break;
            case 26:
                RcspEventListenerManager.dispatchHearingAssistInfo(device, (HearingAssistInfo) payload, listener);
                break;
            case 27:
                RcspEventListenerManager.dispatchMusicStatusChange(device, (MusicStatusInfo) payload, listener);
                break;
            case 28:
                RcspEventListenerManager.dispatchCurrentVoiceMode(device, (VoiceMode) payload, listener);
                break;
            default:
                // The default serves code 29 but also takes any unlisted code, such as 5 or 30.
                // Such a code is still dispatched as a dynamic-limiter change, with its payload
                // cast to DynamicLimiterParam.
                RcspEventListenerManager.dispatchDynamicLimiter(device, (DynamicLimiterParam) payload, listener);
                break;
        }
    }
}
