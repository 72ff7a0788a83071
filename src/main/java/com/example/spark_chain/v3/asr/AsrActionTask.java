package com.example.spark_chain.v3.asr;

/**
 * Runs one AsrHandler action for a tag. opCode 0–5 select stop, commit, the write and commit
 * not-running reports, initialize and the not-initialized report, and any other value disposes.
 */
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
        AsrHandler.stopInstance(this.handler, this.tag);
        return;
      case 1:
        AsrHandler.commitInstance(this.handler, this.tag);
        return;
      case 2:
        AsrHandler.reportWriteNotRunning(this.handler, this.tag);
        return;
      case 3:
        AsrHandler.reportCommitNotRunning(this.handler, this.tag);
        return;
      case 4:
        AsrHandler.initializeInstance(this.handler, this.tag);
        return;
      case 5:
        AsrHandler.reportNotInitialized(this.handler, this.tag);
        return;
      default:
        AsrHandler.disposeInstance(this.handler, this.tag);
        return;
    }
  }
}
