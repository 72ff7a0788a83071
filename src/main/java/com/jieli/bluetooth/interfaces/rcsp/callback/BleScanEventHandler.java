/*
 * Stores a device, a BleScanMessage and a type until onHandle runs, then hands the device, message
 * and given callback to a BTRcspEventCallbackManager notify method picked by type.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;

public final class BleScanEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final BluetoothDevice device;
    public final BleScanMessage message;

    public BleScanEventHandler(BluetoothDevice device, BleScanMessage message, int type) {
        this.type = type;
        this.device = device;
        this.message = message;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        // Only 0 selects notifyShowDialog, and every other type value falls through to
        // notifyDiscoveryMessage.
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyShowDialog(device, message, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyDiscoveryMessage(device, message, callback);
                return;
        }
    }
}
