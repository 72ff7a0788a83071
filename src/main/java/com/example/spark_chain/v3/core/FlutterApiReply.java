/*
 * Receives Dart's reply to a host-to-Flutter call and passes it, with the stored callback and
 * channel name, to the per-API reply handler that opCode names. The order differs between APIs:
 * ASR uses 0 for onError and 1 for onResult, RtAsr uses 2 for result and 3 for error, Translate
 * uses 4 for error and 5 for result, and TTS uses 6 for result and any other value for error. A
 * new code must therefore be matched to the right handler.
 */
package com.example.spark_chain.v3.core;

import io.flutter.plugin.common.BasicMessageChannel;

import kotlin.jvm.functions.Function1;

public final class FlutterApiReply implements BasicMessageChannel.Reply {
  public final int opCode;
  public final Function1 callback;
  public final String channelName;

  public FlutterApiReply(String channelName, int index, Function1 function1) {
    this.opCode = index;
    this.callback = function1;
    this.channelName = channelName;
  }

  @Override // io.flutter.plugin.common.BasicMessageChannel.Reply
  public final void reply(Object obj) {
    switch (this.opCode) {
      case 0:
        AsrFlutterApi.handleOnErrorReply(this.callback, this.channelName, obj);
        return;
      case 1:
        AsrFlutterApi.handleOnResultReply(this.callback, this.channelName, obj);
        return;
      case 2:
        RtAsrFlutterApi.handleResult(this.callback, this.channelName, obj);
        return;
      case 3:
        RtAsrFlutterApi.handleError(this.callback, this.channelName, obj);
        return;
      case 4:
        TranslateFlutterApi.handleError(this.callback, this.channelName, obj);
        return;
      case 5:
        TranslateFlutterApi.handleResult(this.callback, this.channelName, obj);
        return;
      case 6:
        TtsFlutterApi.handleResultReply(this.callback, this.channelName, obj);
        return;
      default:
        TtsFlutterApi.handleErrorReply(this.callback, this.channelName, obj);
        return;
    }
  }
}
