/*
 * Holds a single untyped value and a type. onHandle casts the value to BluetoothDevice for types 0
 * to 3, or to BaseError for any other type, and forwards it with the callback to the matching
 * BTRcspEventCallbackManager notify method.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;

public final class DeviceOrErrorEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    /**
     * The value's class must match type: a BluetoothDevice for 0 through 3 and a BaseError for
     * anything else, or the cast in onHandle throws ClassCastException; null passes any cast.
     */
    public final Object value;

    public DeviceOrErrorEventHandler(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        Object data = this.value;
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyDiscovery((BluetoothDevice) data, callback);
                return;
            case 1:
                BTRcspEventCallbackManager.notifyDeviceVadEnd((BluetoothDevice) data, callback);
                return;
            case 2:
                BTRcspEventCallbackManager.notifyMandatoryUpgrade((BluetoothDevice) data, callback);
                return;
            case 3:
                BTRcspEventCallbackManager.notifySwitchConnectedDevice((BluetoothDevice) data, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyError((BaseError) data, callback);
                return;
        }
    }
}
