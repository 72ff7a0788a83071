package com.example.spark_chain.v3.asr;

import com.example.spark_chain.v3.rtasr.RtAsrHandler;
import com.example.spark_chain.v3.translate.TranslateHandler;
import com.example.spark_chain.v3.translate.TranslateHandler$createTranslateCallbacks$1;
import com.example.spark_chain.v3.tts.TtsHandler;
import com.example.spark_chain.v3.tts.TtsHandler$createTTSCallbacks$1;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

/**
 * One Function1 class serves many completion callbacks, and opCode picks the static handler that
 * receives the tag and the Result. Codes 0–10 go to AsrHandler, 11–12 to its callback replies, 13
 * to RtAsrHandler, 14–20 to translate and 21 upward to TTS.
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
        return AsrHandler.commitErrorResult(this.tag, (Result) p1);
      case 1:
        return AsrHandler.startErrorResult(this.tag, (Result) p1);
      case 2:
        return AsrHandler.writeErrorResult(this.tag, (Result) p1);
      case 3:
        return AsrHandler.startFlutterErrorResult(this.tag, (Result) p1);
      case 4:
        return AsrHandler.writeResult(this.tag, (Result) p1);
      case 5:
        return AsrHandler.commitNotRunningResult(this.tag, (Result) p1);
      case 6:
        return AsrHandler.startNotInitResult(this.tag, (Result) p1);
      case 7:
        return AsrHandler.startCodeResult(this.tag, (Result) p1);
      case 8:
        return AsrHandler.disposeResult(this.tag, (Result) p1);
      case 9:
        return AsrHandler.stopResult(this.tag, (Result) p1);
      case 10:
        return AsrHandler.initializeResult(this.tag, (Result) p1);
      case 11:
        return AsrHandler$createAsrCallbacks$1.onResultReply(this.tag, (Result) p1);
      case 12:
        return AsrHandler$createAsrCallbacks$1.onErrorReply(this.tag, (Result) p1);
      case 13:
        return RtAsrHandler.ignoreSendResult(this.tag, (Result) p1);
      case 14:
        return TranslateHandler.logDisposeResult(this.tag, (Result) p1);
      case 15:
        return TranslateHandler.logSendErrorResult(this.tag, (Result) p1);
      case 16:
        return TranslateHandler.logTranslateFailureResult(this.tag, (Result) p1);
      case 17:
        return TranslateHandler.logInitializeResult(this.tag, (Result) p1);
      case 18:
        return TranslateHandler.logDisposeResultAlt(this.tag, (Result) p1);
      case 19:
        return TranslateHandler.logTranslateResult(this.tag, (Result) p1);
      case 20:
        return TranslateHandler$createTranslateCallbacks$1.logCallbackResult(this.tag, (Result) p1);
      case 21:
        return TtsHandler.logStartFailureResult(this.tag, (Result) p1);
      case 22:
        return TtsHandler.logTtsErrorResult(this.tag, (Result) p1);
      case 23:
        return TtsHandler.logInitializeResult(this.tag, (Result) p1);
      case 24:
        return TtsHandler.logStartResult(this.tag, (Result) p1);
      case 25:
        return TtsHandler.logStopResult(this.tag, (Result) p1);
      case 26:
        return TtsHandler.logDisposeResult(this.tag, (Result) p1);
      case 27:
        return TtsHandler.logStartErrorCodeResult(this.tag, (Result) p1);
      // Reached by code 28 and by any code not listed above, so a new case needs a code no caller
      // already uses.
      default:
        return TtsHandler$createTTSCallbacks$1.logResultPosted(this.tag, (Result) p1);
    }
  }
}
