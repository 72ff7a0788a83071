package com.example.spark_chain.itrans;

import android.util.Pair;

import java.util.HashMap;

public final class TranslateCallbackTask implements Runnable {
    public final int action;
    public final Pair pair;
    public final HashMap payload;

    public TranslateCallbackTask(Pair pair, HashMap hashMap, int i) {
        this.action = i;
        this.pair = pair;
        this.payload = hashMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        HashMap hashMap = this.payload;
        Pair pair = this.pair;
        // Action 0 sends onTranslateResult, and any other value sends onTranslateError. pair.first
        // must be a MethodChannel.
        switch (i) {
            case 0:
                TranslateChannelCallbacks.notifyTranslateResult(pair, hashMap);
                return;
            default:
                TranslateChannelCallbacks.notifyTranslateError(pair, hashMap);
                return;
        }
    }
}
