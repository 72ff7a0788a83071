/*
 * Bundles a device, service and characteristic UUIDs and a data array, and forwards them to one of
 * two BLE data-notification helpers chosen by callbackType. Type 0 casts the listener to
 * OnBtBleListener, and any other value casts it to IBluetoothCallback.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

import java.util.UUID;

/**
 * 带有UUID的蓝牙通知
 *
 */
public final class GattUuidNotifier implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    /**
     * The array is stored as passed without a copy. Changes the caller makes after construction
     * are visible to every listener this notifier is later applied to.
     */
    public final byte[] data;
    public final int callbackType;

    public GattUuidNotifier(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int callbackType) {
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // Any non-zero type takes the default branch, which needs an IBluetoothCallback listener.
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyBleDataNotification(device, serviceUuid, characteristicUuid, data, ((OnBtBleListener) callback));
                break;
            default:
                BluetoothCallbackManager.dispatchBleDataNotification(device, serviceUuid, characteristicUuid, data, (IBluetoothCallback) callback);
                break;
        }
    }
}
