/*
 * Serves as the message handler for the ASR host channels, with the opCode fixed at construction
 * selecting which AsrHostApi.Companion handler receives the incoming message and its reply. Codes
 * 0 to 4 map to initialize, start, write, commit and stop, and every other value maps to dispose.
 * The handler keeps no state beyond api and opCode.
 */
package com.example.spark_chain.v3.core;

import io.flutter.plugin.common.BasicMessageChannel;

public final class AsrHostMessageHandler implements BasicMessageChannel.MessageHandler {
  public final int opCode;
  public final AsrHostApi api;

  public AsrHostMessageHandler(AsrHostApi api, int index) {
    this.opCode = index;
    this.api = api;
  }

  @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
  public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
    switch (this.opCode) {
      case 0:
        AsrHostApi.Companion.handleInitialize(this.api, obj, reply);
        return;
      case 1:
        AsrHostApi.Companion.handleStart(this.api, obj, reply);
        return;
      case 2:
        AsrHostApi.Companion.handleWrite(this.api, obj, reply);
        return;
      case 3:
        AsrHostApi.Companion.handleCommit(this.api, obj, reply);
        return;
      case 4:
        AsrHostApi.Companion.handleStop(this.api, obj, reply);
        return;
      default:
        AsrHostApi.Companion.handleDispose(this.api, obj, reply);
        return;
    }
  }
}
