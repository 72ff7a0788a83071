/*
 * Runnable that performs one AsrHandler step for an instance tag, chosen by opCode: 0 stops, 1
 * commits, 4 initializes and any value from 6 up disposes. Codes 2, 3 and 5 instead send onError
 * to Flutter with a fixed message and callback codes 4, 5 and 6, whose AsrResultCallback does
 * nothing.
 */
package com.example.spark_chain.v3.asr;

public final class AsrActionTask implements Runnable {
  public final int opCode;
  public final String tag;
  public final AsrHandler handler;

  public AsrActionTask(AsrHandler handler, String tag, int index) {
    this.opCode = index;
    this.handler = handler;
    this.tag = tag;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.opCode) {
      case 0:
        this.handler.stopInstance(this.tag);
        return;
      case 1:
        this.handler.commitInstance(this.tag);
        return;
      case 2:
        this.handler.getFlutterApi().onError(this.tag, "ASR实例未运行", new AsrResultCallback(this.tag, 4));
        return;
      case 3:
        this.handler.getFlutterApi().onError(this.tag, "ASR实例未运行", new AsrResultCallback(this.tag, 5));
        return;
      case 4:
        this.handler.initializeInstance(this.tag);
        return;
      case 5:
        this.handler.getFlutterApi().onError(this.tag, "实例未初始化", new AsrResultCallback(this.tag, 6));
        return;
      default:
        this.handler.disposeInstance(this.tag);
        return;
    }
  }
}
