/*
 * Holds one device and FM transmit frequency so that CbBasicHelper can deliver them through
 * onCallback, which hands both to RcspEventListenerManager with the listener it was given.
 */
package handlers;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;

/**
 * Notifies an IRcspEventListener of the FM transmit frequency.
 */
public final class FrequencyTxCallbackEvent implements CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    public final float frequency;

    public FrequencyTxCallbackEvent(BluetoothDevice device, float frequency) {
        this.device = device;
        this.frequency = frequency;
    }

    @Override
    public void onCallback(Object cb) {
        // cb must be an IRcspEventListener; any other object makes this cast throw
        // ClassCastException.
        RcspEventListenerManager.dispatchFrequencyTx(device, frequency, (IRcspEventListener) cb);
    }
}
