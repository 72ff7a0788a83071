/*
 * Holds one BLE notification-status event (device, service, characteristic and enabled flag) and
 * delivers it to a single callback object when onCallback is called. callbackType picks the route:
 * 0 casts the object to OnBtBleListener and calls its onBleNotificationStatus through
 * OnBtBleListenerHelper. Any other value casts it to IBluetoothCallback and hands the event to
 * BluetoothCallbackManager.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

import java.util.UUID;

/**
 * BLE通知状态的蓝牙通知
 */
public final class BleNotificationStatusNotifier implements BaseCbManager.CallbackImpl,
        CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    /**
     * This is the enabled value passed by OnBtBleListenerHelper.onBleNotificationStatus.
     */
    public final boolean flag;
    /**
     * Selects the cast in onCallback; OnBtBleListenerHelper.onBleNotificationStatus passes 0.
     */
    public final int callbackType;

    public BleNotificationStatusNotifier(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean flag, int callbackType) {
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.flag = flag;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // The callback's real type must match this value; for example, an IBluetoothCallback
        // delivered with type 0 throws ClassCastException.
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyBleNotificationStatus(device, serviceUuid, characteristicUuid,
                        flag, ((OnBtBleListener) callback));
                break;
            default:
                BluetoothCallbackManager.dispatchBleNotificationStatus(device, serviceUuid, characteristicUuid, flag, (IBluetoothCallback) callback);
                break;
        }
    }
}
