/*
 * Runnable posted to the main-thread Handler by TranslateChannelCallbacks; the pair's first
 * element is the channel, and action 0 delivers a result while any other value delivers an error.
 */
package com.example.spark_chain.itrans;

import android.util.Pair;

import java.util.HashMap;

public final class TranslateCallbackTask implements Runnable {
    public final int action;
    public final Pair pair;
    public final HashMap payload;

    public TranslateCallbackTask(Pair pair, HashMap payload, int action) {
        this.action = action;
        this.pair = pair;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                TranslateChannelCallbacks.notifyTranslateResult(this.pair, this.payload);
                return;
            default:
                TranslateChannelCallbacks.notifyTranslateError(this.pair, this.payload);
                return;
        }
    }
}
