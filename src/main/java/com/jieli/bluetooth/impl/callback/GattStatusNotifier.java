/*
 * Holds a GATT handle and a status code, and forwards them to the services-discovered or
 * reliable-write-completed helper depending on callbackType.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothGatt;

import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;

/**
 * 带有状态码的GATT通知
 */
public final class GattStatusNotifier implements BaseCbManager.CallbackImpl {

    public final BluetoothGatt gatt;
    public final int status;
    public final int callbackType;

    public GattStatusNotifier(BluetoothGatt gatt, int status, int callbackType) {
        this.gatt = gatt;
        this.status = status;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // Only 0 selects services discovered. Every other value reports reliable write completion.
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyServicesDiscovered(gatt, status, (OnBtBleListener) callback);
                break;
            default:
                OnBtBleListenerHelper.notifyReliableWriteCompleted(gatt, status, (OnBtBleListener) callback);
                break;
        }
    }
}
