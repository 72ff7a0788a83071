/*
 * Dispatches messages on the translation host channels to TranslateHostApi.Companion by the opCode
 * fixed at construction: 0 initializes, 1 translates and any other value disposes. The decoded
 * message and the reply object pass through untouched, and the handler holds no state apart from
 * api and opCode.
 */
package com.example.spark_chain.v3.core;

import io.flutter.plugin.common.BasicMessageChannel;

public final class TranslateHostMessageHandler implements BasicMessageChannel.MessageHandler {
  public final int opCode;
  public final TranslateHostApi api;

  public TranslateHostMessageHandler(TranslateHostApi api, int index) {
    this.opCode = index;
    this.api = api;
  }

  @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
  public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
    switch (this.opCode) {
      case 0:
        TranslateHostApi.Companion.initializeHandler(this.api, obj, reply);
        return;
      case 1:
        TranslateHostApi.Companion.translateHandler(this.api, obj, reply);
        return;
      default:
        TranslateHostApi.Companion.disposeHandler(this.api, obj, reply);
        return;
    }
  }
}
