/*
 * Captures a device, an AlarmBean and a type, then in onHandle passes the device and alarm, with
 * the supplied callback, to one of two BTRcspEventCallbackManager notify methods.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.alarm.AlarmBean;

public final class AlarmEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final AlarmBean alarm;
    public final BluetoothDevice device;

    public AlarmEventHandler(BluetoothDevice device, AlarmBean alarm, int type) {
        this.type = type;
        this.alarm = alarm;
        this.device = device;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        // Type 0 goes to notifyAlarmNotify, and any other value, not only 1, goes to
        // notifyAlarmStop.
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyAlarmNotify(device, alarm, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyAlarmStop(device, alarm, callback);
                return;
        }
    }
}
