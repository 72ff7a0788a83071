package com.example.spark_chain.rtasr;

import java.util.HashMap;

public final class RtAsrCallbackTask implements Runnable {
    public final int action;
    public final Object target;
    public final HashMap payload;

    public RtAsrCallbackTask(Object target, HashMap payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Actions 0 and 1 expect an RtAsrChannelCallbacks as the target, and any other value expects an RtAsr. A
        // mismatched target throws ClassCastException.
        switch (this.action) {
            case 0:
                RtAsrChannelCallbacks.notifyResult((RtAsrChannelCallbacks) this.target, this.payload);
                return;
            case 1:
                RtAsrChannelCallbacks.notifyError((RtAsrChannelCallbacks) this.target, this.payload);
                return;
            default:
                RtAsr.notifyFlutterRtAsrError((RtAsr) this.target, this.payload);
                return;
        }
    }
}
