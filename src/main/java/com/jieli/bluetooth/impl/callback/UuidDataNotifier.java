/*
 * Carries a device, service and characteristic UUIDs, the written bytes and a status, and forwards
 * all five to one of two BLE write-status helpers selected by callbackType. Type 0 casts to
 * OnBtBleListener, and every other value casts to IBluetoothCallback.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

import java.util.UUID;

/**
 * 带UUID和数据的蓝牙通知
 */
public final class UuidDataNotifier implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    /**
     * Both UUIDs share one declaration. The constructor takes service before characteristic, and
     * swapping them compiles because both are UUID.
     */
    public final UUID serviceUuid, characteristicUuid;
    /**
     * Held by reference without copying, so later edits to the caller's array reach the listener.
     */
    public final byte[] data;
    public final int status;
    public final int callbackType;

    public UuidDataNotifier(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status, int callbackType) {
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
        this.status = status;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // Any callbackType other than 0, negatives included, dispatches through
        // BluetoothCallbackManager.
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyBleWriteStatus(device, serviceUuid, characteristicUuid, data, status, ((OnBtBleListener) callback));
                break;
            default:
                BluetoothCallbackManager.dispatchBleWriteStatus(device, serviceUuid, characteristicUuid, data, status, (IBluetoothCallback) callback);
                break;
        }
    }
}
