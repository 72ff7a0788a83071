package com.pelvolin.bluetooth.manager;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.utils.JL_Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared queue of the operations devices request (onDeviceRequestOp); runQueued takes them in
 * order.
 */
public class DeviceOpHandler {
    private static final String TAG = "DeviceOpHandler";
    private static volatile DeviceOpHandler instance;

    private final ArrayDeque<Object[]> mQueue = new ArrayDeque<>();

    public static DeviceOpHandler getInstance() {
        if (instance == null) {
            synchronized (DeviceOpHandler.class) {
                if (instance == null) instance = new DeviceOpHandler();
            }
        }
        return instance;
    }

    public synchronized void onDeviceRequestOp(BluetoothDevice device, int requestOp) {
        if (device == null) return;
        JL_Log.d(TAG, "onDeviceRequestOp", device.getAddress() + " requests op " + requestOp);
        mQueue.add(new Object[]{device, requestOp});
    }

    public synchronized int getPendingCount() {
        return mQueue.size();
    }

    /** Takes every queued request, oldest first, and returns them as (device, op) pairs. */
    public static List<Object[]> runQueued(DeviceOpHandler handler) {
        List<Object[]> ops = new ArrayList<>();
        synchronized (handler) {
            while (!handler.mQueue.isEmpty()) ops.add(handler.mQueue.poll());
        }
        for (Object[] op : ops) {
            JL_Log.d(TAG, "runQueued", ((BluetoothDevice) op[0]).getAddress() + " op " + op[1]);
        }
        return ops;
    }
}
