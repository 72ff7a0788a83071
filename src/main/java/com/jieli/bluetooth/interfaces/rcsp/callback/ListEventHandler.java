/*
 * Holds a device, a raw List and a type, and in onHandle forwards the list with the device and
 * callback to one of three BTRcspEventCallbackManager notify methods chosen by type.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public final class ListEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final BluetoothDevice device;
    /**
     * This is a raw List with no element type, so nothing here checks its contents, and the same
     * reference is passed on untouched.
     */
    public final List items;

    public ListEventHandler(BluetoothDevice device, int type, List items) {
        this.type = type;
        this.device = device;
        this.items = items;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        List list = this.items;
        BluetoothDevice bluetoothDevice = this.device;
        // Type 0 goes to notifyVoiceModeList, 1 to notifyAlarmDefaultBellListChange, and any other
        // value to notifyFmChannelsChange.
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyVoiceModeList(bluetoothDevice, list, callback);
                return;
            case 1:
                BTRcspEventCallbackManager.notifyAlarmDefaultBellListChange(bluetoothDevice, list, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyFmChannelsChange(bluetoothDevice, list, callback);
                return;
        }
    }
}
