/*
 * Wraps one device and one boolean flag with a type, and in onHandle forwards the flag for that
 * device to a BTRcspEventCallbackManager notify method selected by type.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

public final class BooleanEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final BluetoothDevice device;
    public final boolean flag;

    public BooleanEventHandler(BluetoothDevice device, int type, boolean flag) {
        this.type = type;
        this.device = device;
        this.flag = flag;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        // Type 0 reports through notifyAuxStatusChange, and all other values use
        // notifyTwsStatusChange.
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyAuxStatusChange(device, flag, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyTwsStatusChange(device, flag, callback);
                return;
        }
    }
}
