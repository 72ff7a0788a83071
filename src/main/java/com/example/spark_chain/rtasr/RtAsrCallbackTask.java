package com.example.spark_chain.rtasr;

import java.util.HashMap;

public final class RtAsrCallbackTask implements Runnable {
    public final int action;
    public final Object target;
    public final HashMap payload;

    public RtAsrCallbackTask(Object obj, HashMap hashMap, int i) {
        this.action = i;
        this.target = obj;
        this.payload = hashMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        HashMap hashMap = this.payload;
        Object obj = this.target;
        // Actions 0 and 1 expect an RtAsrChannelCallbacks as the target, and any other value expects an RtAsr. A
        // mismatched target throws ClassCastException.
        switch (i) {
            case 0:
                RtAsrChannelCallbacks.notifyResult((RtAsrChannelCallbacks) obj, hashMap);
                return;
            case 1:
                RtAsrChannelCallbacks.notifyError((RtAsrChannelCallbacks) obj, hashMap);
                return;
            default:
                RtAsr.notifyFlutterRtAsrError((RtAsr) obj, hashMap);
                return;
        }
    }
}
