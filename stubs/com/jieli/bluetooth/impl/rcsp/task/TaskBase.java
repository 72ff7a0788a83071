// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a task on a device (big-file transfer,
// delete) that reports to an OnTaskStateListener; it runs from callbackStart to its stop, cancel or error.
package com.jieli.bluetooth.impl.rcsp.task;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.impl.rcsp.file.FileOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;

public abstract class TaskBase {
    public final RcspOpImpl rcspOp;
    public final String tag = getClass().getSimpleName();
    private final OnTaskStateListener listener;
    private volatile boolean run;

    public TaskBase(RcspOpImpl rcspOp, OnTaskStateListener listener) {
        this.rcspOp = rcspOp;
        this.listener = listener;
    }

    public abstract int start();

    public abstract int cancel(int reason);

    public abstract BluetoothDevice getDevice();

    public boolean isRun() {
        return run;
    }

    /** 0 when the task's device is connected; 4097 without a device, 8198 when it is not connected. */
    public int checkDeviceIsReady() {
        BluetoothDevice device = getDevice();
        if (device == null) return 4097;
        return rcspOp.getDeviceInfo(device) == null ? 8198 : 0;
    }

    /** The device's file-work flag, which FileOpImpl.isFileOperating reads. */
    public void setFileWorkState(BluetoothDevice device, boolean working) {
        FileOpImpl fileOp = FileOpImpl.sInstance;
        if (fileOp != null) fileOp.setWorkState(device, 1, working);
    }

    public void callbackStart() {
        run = true;
        if (listener != null) listener.onStart();
    }

    public void callbackProgress(int progress) {
        if (listener != null) listener.onProgress(progress);
    }

    public void callbackStop() {
        run = false;
        if (listener != null) listener.onStop();
    }

    public void callbackCancel(int reason) {
        run = false;
        if (listener != null) listener.onCancel(reason);
    }

    public void callbackError(int code, String message) {
        run = false;
        if (listener != null) listener.onError(code, message);
    }
}
