/*
 * Holds one captured event (a device, a code, a payload and a type selector). When onHandle
 * receives a callback, it forwards them to one of two static notify methods on
 * BTRcspEventCallbackManager, chosen by type.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.response.ADVInfoResponse;

public final class AdvInfoDataEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final BluetoothDevice device;
    public final int code;
    public final Object value;

    public AdvInfoDataEventHandler(BluetoothDevice device, int code, Object value, int type) {
        this.type = type;
        this.device = device;
        this.code = code;
        this.value = value;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        int eventType = this.type;
        int dataCode = this.code;
        BluetoothDevice bluetoothDevice = this.device;
        Object data = this.value;
        // Type 0 casts the payload to ADVInfoResponse, and any other type casts it to byte[], so
        // the creator must pair type with a payload of the matching class.
        switch (eventType) {
            case 0:
                BTRcspEventCallbackManager.notifyDeviceSettingsInfo(bluetoothDevice, dataCode, (ADVInfoResponse) data, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyExpandFunction(bluetoothDevice, dataCode, (byte[]) data, callback);
                return;
        }
    }
}
