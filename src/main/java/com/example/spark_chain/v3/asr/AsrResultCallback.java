package com.example.spark_chain.v3.asr;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One Function1 class serves many completion callbacks, and opCode tells which one it stands for.
 * Codes 0–10 are AsrHandler's, 11–12 its callback replies, 13 RtAsrHandler's, 14–20 translate's
 * and 21 upward TTS's; none of them acts on the Result.
 */
public final class AsrResultCallback implements Function1 {
  public final int opCode;
  public final String tag;

  public AsrResultCallback(String tag, int index) {
    this.opCode = index;
    this.tag = tag;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object p1) {
    switch (this.opCode) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        // AsrHandler's `{ }` reply callbacks (onError, and onResult in its AsrCallbacks) do nothing.
        return Unit.INSTANCE;
      case 13:
        // RtAsrHandler's `{ }` reply callbacks do nothing.
        return Unit.INSTANCE;
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
        // TranslateHandler's callbacks only read the reply's exception, and drop it.
        return Unit.INSTANCE;
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      // Reached by code 28 and by any code not listed above, so a new case needs a code no caller
      // already uses.
      default:
        // TtsHandler's callbacks only read the reply's failure, and drop it.
        return Unit.INSTANCE;
    }
  }
}
