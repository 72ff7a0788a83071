// Stand-in for the JieLi RCSP SDK's RecordOpImpl (vendor AAR, not served by any registry): device recording. The
// simulated earbud records what its microphone hears (console "earbud-mic"); its voice blocks (100 ms each,
// encoded as RecordParam's voice type) reach the callbacks as state 2, one every 100 ms, on the main thread.
package com.jieli.bluetooth.impl.rcsp.record;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.record.RecordParam;
import com.jieli.bluetooth.bean.record.RecordState;
import com.jieli.bluetooth.impl.BluetoothOperationImpl;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.record.OnRecordStateCallback;
import com.jieli.bluetooth.simulation.Earbud;
import com.jieli.bluetooth.simulation.SimulatedEarbuds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordOpImpl {
    private final RcspOpImpl rcspOp;
    private final CopyOnWriteArrayList<OnRecordStateCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Earbud recording;

    public RecordOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public void addOnRecordStateCallback(OnRecordStateCallback callback) {
        if (callback != null) callbacks.addIfAbsent(callback);
    }

    public void removeOnRecordStateCallback(OnRecordStateCallback callback) {
        callbacks.remove(callback);
    }

    /** 8198 when the earbud is not connected; otherwise success, then the voice blocks as the earbud records. */
    public void startRecord(BluetoothDevice device, RecordParam param, OnRcspActionCallback<Boolean> callback) {
        Earbud earbud = device == null ? null : SimulatedEarbuds.find(device.getAddress());
        if (earbud == null || rcspOp.getDeviceInfo(device) == null) {
            if (callback != null) handler.post(() -> callback.onError(device, new BaseError(8198)));
            return;
        }
        if (callback != null) handler.postDelayed(() -> callback.onSuccess(device, true), BluetoothOperationImpl.LINK_DELAY_MS);
        synchronized (this) {
            recording = earbud;
        }
        earbud.translation.startRecording(param.getVoiceType(), blocks -> deliver(device, param, blocks));
    }

    private void deliver(BluetoothDevice device, RecordParam param, List<byte[]> blocks) {
        long at = SystemClock.uptimeMillis() + BluetoothOperationImpl.LINK_DELAY_MS;
        for (byte[] block : blocks) {
            RecordState state = new RecordState(2, param, block, 0);
            handler.postAtTime(() -> {
                for (OnRecordStateCallback cb : callbacks) cb.onStateChange(device, state);
            }, this, at);
            at += 100;
        }
    }

    public void destroy() {
        Earbud earbud;
        synchronized (this) {
            earbud = recording;
            recording = null;
        }
        if (earbud != null) earbud.translation.stopRecording();
        handler.removeCallbacksAndMessages(this);
        callbacks.clear();
    }
}
