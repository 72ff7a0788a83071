package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

import java.io.Serializable;
import java.util.UUID;

/**
 * 带数组的蓝牙通知
 */
public final class ArrayCallbackNotifier implements BaseCbManager.CallbackImpl,
        CbBasicHelper.ICallbackHandler {

    public final Object device;
    public final Object payload;
    public final Serializable extra;
    public final boolean flag;
    public final int callbackType;

    public ArrayCallbackNotifier(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean flag, int callbackType) {
        this.device = device;
        payload = serviceUuid;
        extra = characteristicUuid;
        this.flag = flag;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyBleNotificationStatus(((BluetoothDevice) device), (UUID) payload, ((UUID) extra),
                        flag, ((OnBtBleListener) callback));
                break;
            default:
                BluetoothCallbackManager.dispatchBleNotificationStatus((BluetoothDevice) device, (UUID) payload, ((UUID) extra), flag, (IBluetoothCallback) callback);
                break;
        }
    }
}
