/*
 * Holds a device, a status value and its data bytes so that CbBasicHelper can deliver them through
 * onCallback, which passes all three to RcspEventListenerManager with the given listener.
 */
package handlers;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;

/**
 * Notifies an IRcspEventListener of a sound card status change.
 */
public final class SoundCardStatusCallbackEvent implements CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    public final long status;
    public final byte[] data;

    public SoundCardStatusCallbackEvent(BluetoothDevice device, long status, byte[] data) {
        this.device = device;
        this.status = status;
        // The constructor keeps the caller's array itself, not a copy.
        this.data = data;
    }

    @Override
    public void onCallback(Object cb) {
        // cb must be an IRcspEventListener, or this cast throws ClassCastException.
        RcspEventListenerManager.dispatchSoundCardStatusChange(device, status, data, (IRcspEventListener) cb);
    }
}
