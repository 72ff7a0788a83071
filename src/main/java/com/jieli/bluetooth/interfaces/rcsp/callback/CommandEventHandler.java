/*
 * Keeps a device, a CommandBase and a type, and in onHandle forwards the command for that device,
 * with the given callback, to a BTRcspEventCallbackManager notify method chosen by type.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;

public final class CommandEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final BluetoothDevice device;
    public final CommandBase command;

    public CommandEventHandler(BluetoothDevice device, CommandBase command, int type) {
        this.type = type;
        this.device = device;
        this.command = command;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        // Type 0 routes to notifyDeviceCommand, and every other type value routes to
        // notifyDeviceResponse.
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyDeviceCommand(device, command, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyDeviceResponse(device, command, callback);
                return;
        }
    }
}
