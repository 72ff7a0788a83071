/*
 * Defers one device event whose payload is held as a plain Object. When onHandle is called with a
 * callback, it casts that payload to the class expected by one of twenty-six
 * BTRcspEventCallbackManager notify methods and forwards it with the device. The integer type
 * fixed at construction is the only link between payload and target, so the creator must pick the
 * type whose cast matches the stored object. Cases 0 to 24 each name their own payload class, and
 * any other type value, including negatives and values above 24, is treated as DevStorageInfo.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.alarm.AlarmListInfo;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DoubleConnectionState;
import com.jieli.bluetooth.bean.device.eq.DynamicLimiterParam;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.eq.ReverberationParam;
import com.jieli.bluetooth.bean.device.fm.FmStatusInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingAssistInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingChannelsStatus;
import com.jieli.bluetooth.bean.device.light.LightControlInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.device.pc_slave.PCSlavePlayStatusInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFAudioSourceInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFPlayStatusInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.device.status.DevStorageInfo;
import com.jieli.bluetooth.bean.device.voice.VoiceFunc;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;
import com.jieli.bluetooth.bean.parameter.SearchDevParam;

public final class ObjectInfoEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final BluetoothDevice device;
    /**
     * The payload's class is unchecked until onHandle runs. A mismatch with the class that type
     * selects throws ClassCastException there, while null passes every cast and is forwarded as
     * null.
     */
    public final Object value;

    /**
     * The argument order is device, value, type. The fields are final and set only here, so what
     * onHandle forwards is fixed at construction, although the objects they refer to are not
     * copied.
     */
    public ObjectInfoEventHandler(BluetoothDevice device, Object value, int type) {
        this.type = type;
        this.device = device;
        this.value = value;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        // The fields are read into locals once, before the switch, and each case makes exactly one
        // notify call and then returns, so a single onHandle never reaches two listeners' methods.
        int eventType = this.type;
        Object data = this.value;
        BluetoothDevice bluetoothDevice = this.device;
        // For example, type 6 casts the payload to String and calls notifyFileFormatChange, while
        // type 25 and type 100 both reach the default and cast to DevStorageInfo.
        switch (eventType) {
            case 0:
                BTRcspEventCallbackManager.notifyPlayModeChange(bluetoothDevice, (PlayModeInfo) data, callback);
                return;
            case 1:
                BTRcspEventCallbackManager.notifyEqPresetChange(bluetoothDevice, (EqPresetInfo) data, callback);
                return;
            case 2:
                BTRcspEventCallbackManager.notifyReverberation(bluetoothDevice, (ReverberationParam) data, callback);
                return;
            case 3:
                BTRcspEventCallbackManager.notifyDynamicLimiter(bluetoothDevice, (DynamicLimiterParam) data, callback);
                return;
            case 4:
                BTRcspEventCallbackManager.notifyDeviceBroadcast(bluetoothDevice, (DevBroadcastMsg) data, callback);
                return;
            case 5:
                BTRcspEventCallbackManager.notifyAlarmListChange(bluetoothDevice, (AlarmListInfo) data, callback);
                return;
            case 6:
                // Unlike the other cases, this payload is a plain String rather than a bean class,
                // so a bean stored under type 6 fails the cast.
                BTRcspEventCallbackManager.notifyFileFormatChange(bluetoothDevice, (String) data, callback);
                return;
            case 7:
                BTRcspEventCallbackManager.notifyPCSlavePlayStatusChange(bluetoothDevice, (PCSlavePlayStatusInfo) data, callback);
                return;
            case 8:
                BTRcspEventCallbackManager.notifyLightControlInfo(bluetoothDevice, (LightControlInfo) data, callback);
                return;
            case 9:
                BTRcspEventCallbackManager.notifyID3MusicInfo(bluetoothDevice, (ID3MusicInfo) data, callback);
                return;
            case 10:
                BTRcspEventCallbackManager.notifyMusicStatusChange(bluetoothDevice, (MusicStatusInfo) data, callback);
                return;
            case 11:
                BTRcspEventCallbackManager.notifyHearingChannelsStatus(bluetoothDevice, (HearingChannelsStatus) data, callback);
                return;
            case 12:
                BTRcspEventCallbackManager.notifyVolumeChange(bluetoothDevice, (VolumeInfo) data, callback);
                return;
            case 13:
                BTRcspEventCallbackManager.notifyDoubleConnectionChange(bluetoothDevice, (DoubleConnectionState) data, callback);
                return;
            case 14:
                BTRcspEventCallbackManager.notifySPDIFAudioSourceInfoChange(bluetoothDevice, (SPDIFAudioSourceInfo) data, callback);
                return;
            case 15:
                BTRcspEventCallbackManager.notifyFmStatusChange(bluetoothDevice, (FmStatusInfo) data, callback);
                return;
            case 16:
                // This case forwards a VoiceData object, whereas raw voice bytes go to
                // notifyDeviceVoiceBytes through ByteArrayEventHandler.
                BTRcspEventCallbackManager.notifyDeviceVoiceData(bluetoothDevice, (VoiceData) data, callback);
                return;
            case 17:
                BTRcspEventCallbackManager.notifyMusicNameChange(bluetoothDevice, (MusicNameInfo) data, callback);
                return;
            case 18:
                // SearchDevParam comes from the parameter package rather than the device bean
                // packages, but it is handled the same way: cast, then forwarded with the device.
                BTRcspEventCallbackManager.notifySearchDevice(bluetoothDevice, (SearchDevParam) data, callback);
                return;
            case 19:
                BTRcspEventCallbackManager.notifyVoiceFunctionChange(bluetoothDevice, (VoiceFunc) data, callback);
                return;
            case 20:
                BTRcspEventCallbackManager.notifyConnectedBtInfo(bluetoothDevice, (ConnectedBtInfo) data, callback);
                return;
            case 21:
                BTRcspEventCallbackManager.notifyBatteryChange(bluetoothDevice, (BatteryInfo) data, callback);
                return;
            case 22:
                BTRcspEventCallbackManager.notifySPDIFPlayStatusChange(bluetoothDevice, (SPDIFPlayStatusInfo) data, callback);
                return;
            case 23:
                BTRcspEventCallbackManager.notifyHearingAssistInfo(bluetoothDevice, (HearingAssistInfo) data, callback);
                return;
            case 24:
                // VoiceMode comes from the bean.base package; this is the single current mode,
                // while a list of modes goes through ListEventHandler type 0.
                BTRcspEventCallbackManager.notifyCurrentVoiceMode(bluetoothDevice, (VoiceMode) data, callback);
                return;
            // Every type outside 0 to 24 reaches this branch, so a new event needs its own
            // numbered case above it, or its payload will be cast to DevStorageInfo.
            default:
                BTRcspEventCallbackManager.notifyDevStorageInfoChange(bluetoothDevice, (DevStorageInfo) data, callback);
                return;
        }
    }
}
