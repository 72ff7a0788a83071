/*
 * Runnable that reports a failed AsrHandler step to Flutter's onError for the tag. It joins a
 * fixed message prefix chosen by opCode with the exception's message. opCodes 0 to 4 carry
 * callback codes 2, 0, 8, 9 and 1, and any other opCode uses the last prefix with code 10; every
 * such AsrResultCallback returns without acting.
 */
package com.example.spark_chain.v3.asr;

public final class AsrErrorTask implements Runnable {
  public final int opCode;
  public final AsrHandler handler;
  public final Exception exception;
  public final String tag;

  public AsrErrorTask(AsrHandler handler, String tag, Exception exception, int index) {
    this.opCode = index;
    this.handler = handler;
    this.tag = tag;
    this.exception = exception;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.opCode) {
      case 0:
        // String concatenation turns a null exception message into the text null, so the report is
        // still sent.
        this.handler.getFlutterApi().onError(this.tag, "音频数据写入失败: " + this.exception.getMessage(), new AsrResultCallback(this.tag, 2));
        return;
      case 1:
        this.handler.getFlutterApi().onError(this.tag, "ASR提交失败: " + this.exception.getMessage(), new AsrResultCallback(this.tag, 0));
        return;
      case 2:
        this.handler.getFlutterApi().onError(this.tag, "ASR实例销毁失败: " + this.exception.getMessage(), new AsrResultCallback(this.tag, 8));
        return;
      case 3:
        this.handler.getFlutterApi().onError(this.tag, "ASR停止失败: " + this.exception.getMessage(), new AsrResultCallback(this.tag, 9));
        return;
      case 4:
        this.handler.getFlutterApi().onError(this.tag, "ASR开始失败: " + this.exception.getMessage(), new AsrResultCallback(this.tag, 1));
        return;
      default:
        this.handler.getFlutterApi().onError(this.tag, "ASR初始化失败: " + this.exception.getMessage(), new AsrResultCallback(this.tag, 10));
        return;
    }
  }
}
