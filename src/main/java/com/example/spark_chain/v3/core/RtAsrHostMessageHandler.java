/*
 * Routes messages arriving on the real-time ASR host channels to RtAsrHostApi.Companion: opCode 0
 * initializes, 1 starts, 2 writes, 3 commits, 4 stops, and any other value disposes. Each call
 * hands over the decoded message object and the channel's reply unchanged, so the reply reaches
 * the Companion handler untouched.
 */
package com.example.spark_chain.v3.core;

import io.flutter.plugin.common.BasicMessageChannel;

public final class RtAsrHostMessageHandler implements BasicMessageChannel.MessageHandler {
  public final int opCode;
  public final RtAsrHostApi api;

  public RtAsrHostMessageHandler(RtAsrHostApi api, int index) {
    this.opCode = index;
    this.api = api;
  }

  @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
  public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
    switch (this.opCode) {
      case 0:
        RtAsrHostApi.Companion.initializeHandler(this.api, obj, reply);
        return;
      case 1:
        RtAsrHostApi.Companion.startHandler(this.api, obj, reply);
        return;
      case 2:
        RtAsrHostApi.Companion.writeHandler(this.api, obj, reply);
        return;
      case 3:
        RtAsrHostApi.Companion.commitHandler(this.api, obj, reply);
        return;
      case 4:
        RtAsrHostApi.Companion.stopHandler(this.api, obj, reply);
        return;
      default:
        RtAsrHostApi.Companion.disposeHandler(this.api, obj, reply);
        return;
    }
  }
}
