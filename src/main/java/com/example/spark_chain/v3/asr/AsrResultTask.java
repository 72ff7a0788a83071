/*
 * Runnable that forwards one AsrResult to Flutter's onResult. opCode 0 and any other value differ
 * only in the callback code they attach, 11 or 12, and both callbacks ignore the reply.
 */
package com.example.spark_chain.v3.asr;

import com.example.spark_chain.v3.core.AsrResult;

public final class AsrResultTask implements Runnable {
  public final int opCode;
  public final AsrHandler handler;
  public final AsrResult result;
  public final String tag;

  public AsrResultTask(AsrHandler handler, AsrResult result, String tag, int index) {
    this.opCode = index;
    this.handler = handler;
    this.result = result;
    this.tag = tag;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.opCode) {
      case 0:
        this.handler.getFlutterApi().onResult(this.result, new AsrResultCallback(this.tag, 11));
        return;
      default:
        this.handler.getFlutterApi().onResult(this.result, new AsrResultCallback(this.tag, 12));
        return;
    }
  }
}
