/*
 * Registers a method channel named native_handler when attached to a Flutter engine and hands its
 * calls to an AudioMethodHandler built from the application context and that channel; detaching
 * removes the handler.
 */
package com.melleria.plugin.native_handler

import app.audio.AudioMethodHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class NativeHandlerPlugin : FlutterPlugin {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "native_handler")
        channel.setMethodCallHandler(AudioMethodHandler(binding.applicationContext, channel))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
