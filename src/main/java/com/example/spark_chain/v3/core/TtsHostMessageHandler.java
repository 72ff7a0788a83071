/*
 * Dispatches messages on the speech-synthesis host channels to TtsHostApi.Companion, with opCode 0
 * for initialize, 1 for start, 2 for stop and any other value for dispose. The message object and
 * reply pass through unchanged. opCode is set once in the constructor, so each handler object
 * serves exactly one operation.
 */
package com.example.spark_chain.v3.core;

import io.flutter.plugin.common.BasicMessageChannel;

public final class TtsHostMessageHandler implements BasicMessageChannel.MessageHandler {
  public final int opCode;
  public final TtsHostApi api;

  public TtsHostMessageHandler(TtsHostApi api, int index) {
    this.opCode = index;
    this.api = api;
  }

  @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
  public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
    switch (this.opCode) {
      case 0:
        TtsHostApi.Companion.handleInitialize(this.api, obj, reply);
        return;
      case 1:
        TtsHostApi.Companion.handleStart(this.api, obj, reply);
        return;
      case 2:
        TtsHostApi.Companion.handleStop(this.api, obj, reply);
        return;
      default:
        TtsHostApi.Companion.handleDispose(this.api, obj, reply);
        return;
    }
  }
}
