/*
 * Carries a BluetoothGatt, a status and one int value, and forwards them to the MTU-changed helper
 * or the remote-RSSI helper chosen by callbackType.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothGatt;

import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;

/**
 * 带有状态码的GATT蓝牙监听
 */
public final class GattCallbackNotifier implements BaseCbManager.CallbackImpl {

    public final BluetoothGatt gatt;
    public final int status;
    public final int value;
    public final int callbackType;

    /**
     * The parameter order differs from the field order. Swapping status and value still compiles
     * because both are int, so callers must keep this order.
     */
    public GattCallbackNotifier(int status, int value, int callbackType, BluetoothGatt gatt) {
        this.callbackType = callbackType;
        this.gatt = gatt;
        this.status = status;
        this.value = value;
    }

    @Override
    public void onCallback(Object callback) {
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyMtuChanged(gatt, status, value, ((OnBtBleListener) callback));
                break;
            // Every type other than 0, negatives included, goes to the RSSI helper.
            default:
                OnBtBleListenerHelper.notifyReadRemoteRssi(gatt, status, value, ((OnBtBleListener) callback));
                break;
        }
    }
}
