/*
 * Wraps a GATT handle, a characteristic and a status, and passes all three to the
 * characteristic-read or characteristic-write helper picked by callbackType. The listener is
 * always cast to OnBtBleListener.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;

public final class GattCharacteristicNotifier implements BaseCbManager.CallbackImpl {

    public final BluetoothGatt gatt;
    public final BluetoothGattCharacteristic characteristic;
    public final int status;
    public final int callbackType;

    public GattCharacteristicNotifier(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                      int status, int callbackType) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.status = status;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // 0 selects the read helper. Any other value, including 1 or negatives, selects the write
        // helper, so a mistyped selector is reported as a write.
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyCharacteristicRead(gatt, characteristic, status, (OnBtBleListener) callback);
                break;
            default:
                OnBtBleListenerHelper.notifyCharacteristicWrite(gatt, characteristic, status, (OnBtBleListener) callback);
                break;
        }
    }
}
