package com.example.spark_chain.v3.asr;

/**
 * Reports an exception for a tag through AsrHandler. opCode 0–4 select write, commit, dispose,
 * stop and start errors, and any other value is reported as an init error.
 */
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
        AsrHandler.reportWriteError(this.handler, this.tag, this.exception);
        return;
      case 1:
        AsrHandler.reportCommitError(this.handler, this.tag, this.exception);
        return;
      case 2:
        AsrHandler.reportDisposeError(this.handler, this.tag, this.exception);
        return;
      case 3:
        AsrHandler.reportStopError(this.handler, this.tag, this.exception);
        return;
      case 4:
        AsrHandler.reportStartError(this.handler, this.tag, this.exception);
        return;
      default:
        AsrHandler.reportInitError(this.handler, this.tag, this.exception);
        return;
    }
  }
}
