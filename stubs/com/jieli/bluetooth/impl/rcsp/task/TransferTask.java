// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the block-by-block copy behind a big-file
// read or create over the radio link (one 512-byte block per link delay). A cancelled or failed copy leaves no
// target file.
package com.jieli.bluetooth.impl.rcsp.task;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.impl.BluetoothOperationImpl;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

abstract class TransferTask extends TaskBase {
    static final int BLOCK = 512;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private File target;
    private FileInputStream in;
    private FileOutputStream out;
    private long total;
    private long done;

    TransferTask(RcspOpImpl rcspOp, BluetoothDevice device, OnTaskStateListener listener) {
        super(rcspOp, listener);
        this.device = device;
    }

    abstract File source();

    abstract File target();

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public int start() {
        int code = checkDeviceIsReady();
        if (code != 0) return code;
        File source = source();
        target = target();
        if (source == null || !source.isFile() || target == null) return 4097;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
        } catch (IOException e) {
            close(false);
            return 24579;
        }
        total = source.length();
        setFileWorkState(device, true);
        callbackStart();
        handler.postDelayed(this::step, BluetoothOperationImpl.LINK_DELAY_MS);
        return 0;
    }

    private void step() {
        if (!isRun()) return;
        try {
            if (checkDeviceIsReady() != 0) {
                close(false);
                callbackError(8198, "device not connected");
                return;
            }
            byte[] block = new byte[BLOCK];
            int n = in.read(block);
            if (n > 0) {
                out.write(block, 0, n);
                done += n;
                callbackProgress((int) (done * 100 / total));
                handler.postDelayed(this::step, BluetoothOperationImpl.LINK_DELAY_MS);
                return;
            }
            close(true);
            callbackStop();
        } catch (IOException e) {
            close(false);
            callbackError(24579, e.toString());
        }
    }

    @Override
    public int cancel(int reason) {
        if (!isRun()) return 4097;
        close(false);
        callbackCancel(reason);
        return 0;
    }

    private void close(boolean keep) {
        try {
            if (in != null) in.close();
            if (out != null) out.close();
        } catch (IOException ignored) {
            // the copy is over either way
        }
        if (!keep && target != null) target.delete();
        setFileWorkState(device, false);
    }
}
