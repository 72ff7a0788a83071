/*
 * Holds the device, service UUID and received bytes of one SPP data event so that BaseCbManager
 * can deliver them through onCallback, which passes them to OnBtSppListenerHelper with the given
 * listener.
 */
package spp;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.impl.callback.BaseCbManager;
import com.jieli.bluetooth.impl.callback.OnBtSppListenerHelper;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtSppListener;

import java.util.UUID;

/**
 * Notifies an OnBtSppListener of data received over SPP.
 */
public final class SppDataCallback implements BaseCbManager.CallbackImpl {

    public final BluetoothDevice device;
    public final UUID uuid;
    public final byte[] data;

    public SppDataCallback(BluetoothDevice device, UUID uuid, byte[] data) {
        this.device = device;
        this.uuid = uuid;
        this.data = data;
    }

    @Override
    public void onCallback(Object callback) {
        // callback must be an OnBtSppListener, or this cast throws ClassCastException.
        OnBtSppListenerHelper.notifySppDataNotify(device, uuid, data, (OnBtSppListener) callback);
    }
}
