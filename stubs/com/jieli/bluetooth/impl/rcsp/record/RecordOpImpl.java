// Stand-in for the JieLi RCSP SDK's RecordOpImpl (vendor AAR, not served by any registry): device recording.
// The simulated earbuds have no microphone stream yet, so a start is refused with 4118 (not supported).
package com.jieli.bluetooth.impl.rcsp.record;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.record.RecordParam;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.record.OnRecordStateCallback;

import java.util.concurrent.CopyOnWriteArrayList;

public class RecordOpImpl {
    private final RcspOpImpl rcspOp;
    private final CopyOnWriteArrayList<OnRecordStateCallback> callbacks = new CopyOnWriteArrayList<>();

    public RecordOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public void addOnRecordStateCallback(OnRecordStateCallback callback) {
        if (callback != null) callbacks.addIfAbsent(callback);
    }

    public void removeOnRecordStateCallback(OnRecordStateCallback callback) {
        callbacks.remove(callback);
    }

    public void startRecord(BluetoothDevice device, RecordParam param, OnRcspActionCallback<Boolean> callback) {
        if (callback == null) return;
        callback.onError(device, new BaseError(device == null ? 8198 : 4118));
    }

    public void destroy() {
        callbacks.clear();
    }
}
