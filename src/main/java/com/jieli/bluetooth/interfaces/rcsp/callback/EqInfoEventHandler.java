/*
 * Stores a device, an EqInfo and a type, and in onHandle hands them with the callback to one of
 * two BTRcspEventCallbackManager notify methods chosen by type.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.eq.EqInfo;

public final class EqInfoEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final BluetoothDevice device;
    public final EqInfo eqInfo;

    public EqInfoEventHandler(BluetoothDevice device, EqInfo eqInfo, int type) {
        this.type = type;
        this.device = device;
        this.eqInfo = eqInfo;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        // Type 0 goes to notifyEqChange, and any other value goes to notifySoundCardEqChange.
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyEqChange(device, eqInfo, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifySoundCardEqChange(device, eqInfo, callback);
                return;
        }
    }
}
