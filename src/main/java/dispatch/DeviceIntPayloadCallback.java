/*
 * Holds a device event's fields until onCallback is given a listener. It then picks the dispatcher
 * by callbackType and casts both the payload and the listener to the types that dispatcher takes.
 */
package dispatch;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;
import com.jieli.bluetooth.tool.callback.TwsEventListenerHelper;

/**
 * Device event with an int and a payload: code 4 is an expand-function (byte[]) event, any other
 * code the device settings info (ADVInfoResponse).
 */
public final class DeviceIntPayloadCallback implements CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    public final int value;
    public final Object payload;
    public final int callbackType;

    public DeviceIntPayloadCallback(BluetoothDevice device, int value, Object payload, int callbackType) {
        this.device = device;
        this.value = value;
        this.payload = payload;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // Only 4 is singled out, so every other callbackType, known or not, goes to the settings
        // dispatcher. For example, callbackType 4 with value 7 passes 7 and the byte array to
        // dispatchExpandFunction.
        switch (callbackType) {
            case 4:
                RcspEventListenerManager.dispatchExpandFunction(device, value, (byte[]) payload, (IRcspEventListener) callback);
                break;
            default:
                // Here the listener must be an ITwsEventListener, not an IRcspEventListener.
                TwsEventListenerHelper.dispatchDeviceSettingsInfo(device, value, (ADVInfoResponse) payload, (ITwsEventListener) callback);
                break;
        }
    }
}
