package com.pelvolin.bluetooth.manager;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.utils.JL_Log;

/**
 * Shared handler of the operations devices request (onDeviceRequestOp); it logs them, nothing in
 * the app acts on them.
 */
public class DeviceOpHandler {
    private static final String TAG = "DeviceOpHandler";
    private static volatile DeviceOpHandler instance;

    public static DeviceOpHandler getInstance() {
        if (instance == null) {
            synchronized (DeviceOpHandler.class) {
                if (instance == null) instance = new DeviceOpHandler();
            }
        }
        return instance;
    }

    public void onDeviceRequestOp(BluetoothDevice device, int requestOp) {
        JL_Log.d(TAG, "onDeviceRequestOp", device + " requests op " + requestOp);
    }
}
