/*
 * Message handler for the SDK-level host channels. opCode 0 sends the message and reply to
 * SparkChainSDKHostApi.Companion.initializeHandler, and any other value sends them to
 * disposeHandler, so an unexpected opCode falls through to disposal rather than failing.
 */
package com.example.spark_chain.v3.core;

import io.flutter.plugin.common.BasicMessageChannel;

public final class SparkChainSdkMessageHandler implements BasicMessageChannel.MessageHandler {
  public final int opCode;
  public final SparkChainSDKHostApi api;

  public SparkChainSdkMessageHandler(SparkChainSDKHostApi api, int index) {
    this.opCode = index;
    this.api = api;
  }

  @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
  public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
    switch (this.opCode) {
      case 0:
        SparkChainSDKHostApi.Companion.initializeHandler(this.api, obj, reply);
        return;
      default:
        SparkChainSDKHostApi.Companion.disposeHandler(this.api, obj, reply);
        return;
    }
  }
}
