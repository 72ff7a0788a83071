/*
 * Carries a device, one int value and a type, and in onHandle forwards the device and value with
 * the callback to one of nine BTRcspEventCallbackManager notify methods, picked by type.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

public final class IntEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    /**
     * Passed through unchanged; its meaning depends on which notify method type selects.
     */
    public final int value;
    public final BluetoothDevice device;

    /**
     * The value argument comes before type, so swapping the two ints still compiles but changes
     * both the payload and the notify method that receives it.
     */
    public IntEventHandler(BluetoothDevice device, int value, int type) {
        this.type = type;
        this.value = value;
        this.device = device;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        int intValue = this.value;
        BluetoothDevice bluetoothDevice = this.device;
        // Types 0 to 7 each map to their own notify method, and any other value falls to
        // notifyConnection; for example, type 8 and type -1 both end there.
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyPeripheralsModeChange(bluetoothDevice, intValue, callback);
                return;
            case 1:
                BTRcspEventCallbackManager.notifyBondStatus(bluetoothDevice, intValue, callback);
                return;
            case 2:
                BTRcspEventCallbackManager.notifyA2dpStatus(bluetoothDevice, intValue, callback);
                return;
            case 3:
                BTRcspEventCallbackManager.notifyDeviceModeChange(bluetoothDevice, intValue, callback);
                return;
            case 4:
                BTRcspEventCallbackManager.notifyPhoneCallStatusChange(bluetoothDevice, intValue, callback);
                return;
            case 5:
                BTRcspEventCallbackManager.notifySppStatus(bluetoothDevice, intValue, callback);
                return;
            case 6:
                BTRcspEventCallbackManager.notifyDeviceRequestOp(bluetoothDevice, intValue, callback);
                return;
            case 7:
                BTRcspEventCallbackManager.notifyHfpStatus(bluetoothDevice, intValue, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyConnection(bluetoothDevice, intValue, callback);
                return;
        }
    }
}
