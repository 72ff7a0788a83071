/*
 * Captures the arguments of a BLE service discovery result so they can be replayed to a callback
 * later. onCallback casts the given object to IBluetoothCallback and hands it, with the stored
 * device, status and services, to BluetoothCallbackManager.
 */
package dispatch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

import java.util.List;

/**
 * Notifies an IBluetoothCallback of the GATT services found on a BLE device.
 */
public final class BleServiceDiscoveryNotifier implements CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    public final int status;
    public final List<BluetoothGattService> services;
    public final int callbackType;

    public BleServiceDiscoveryNotifier(BluetoothDevice device, int status, List<BluetoothGattService> services, int callbackType) {
        this.device = device;
        this.status = status;
        this.services = services;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // A callback of any other type fails the cast with a ClassCastException.
        BluetoothCallbackManager.dispatchBleServiceDiscovery(device, status, services, (IBluetoothCallback) callback);
    }
}
