/*
 * Holds a device, a byte array and a type, and in onHandle passes the array with the device and
 * callback to a BTRcspEventCallbackManager notify method chosen by type.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

public final class ByteArrayEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final BluetoothDevice device;
    /**
     * The constructor keeps the caller's array reference rather than a copy, so changes the caller
     * makes before onHandle runs reach the listener.
     */
    public final byte[] data;

    public ByteArrayEventHandler(BluetoothDevice device, int type, byte[] data) {
        this.type = type;
        this.device = device;
        this.data = data;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        // Only type 0 is device data; any other value, not just 1, is reported as voice data.
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyDeviceData(device, data, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyDeviceVoiceBytes(device, data, callback);
                return;
        }
    }
}
