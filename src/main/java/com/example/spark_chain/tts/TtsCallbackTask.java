package com.example.spark_chain.tts;

import android.util.Pair;

import java.util.HashMap;

/**
 * Posted by TtsChannelCallbacks: opCode 0 sends onTTSResult and any other value sends onTTSError, both on the
 * MethodChannel held in pair.first.
 */
public final class TtsCallbackTask implements Runnable {
  public final int opCode;
  public final HashMap payload;
  public final Pair pair;

  public TtsCallbackTask(Pair pair, HashMap payload, int index) {
    this.opCode = index;
    this.pair = pair;
    this.payload = payload;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.opCode) {
      case 0:
        TtsChannelCallbacks.dispatchResult(this.pair, this.payload);
        return;
      default:
        TtsChannelCallbacks.dispatchError(this.pair, this.payload);
        return;
    }
  }
}
