/*
 * Bridges a Flutter method channel to a VolumeController built over the system AudioManager.
 * Attaching creates both and registers this object as the call handler. Each call is dispatched by
 * its method name, and the setters answer null once the controller has been called.
 */
package com.pribevik.volume_controller;

import android.content.Context;
import android.media.AudioManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Starts VolumeController on channel com.pribevik.volume_controller.method: getVolume, setVolume(volume,
 * showSystemUI), isMute, setMute(flag, showSystemUI), on the music stream.
 */
public final class VolumeControllerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private VolumeController volumeController;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The AudioManager comes from the application context, so the controller does not depend
        // on any activity.
        AudioManager audioManager = (AudioManager) binding.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        volumeController = new VolumeController(audioManager);
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.pribevik.volume_controller.method");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the handler stops calls from reaching this plugin after the engine goes; the
        // controller object is left as it is.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getVolume":
                result.success(volumeController.getVolume());
                break;
            case "setVolume":
                volumeController.setVolume(call.<Double>argument("volume"), showSystemUI(call));
                result.success(null);
                break;
            case "isMute":
                result.success(volumeController.isMute());
                break;
            case "setMute":
                volumeController.setMute(call.<Boolean>argument("flag"), showSystemUI(call));
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Reads the optional showSystemUI argument. An absent, null or non-Boolean value counts as
     * false, so only an explicit true passes true.
     */
    private static boolean showSystemUI(MethodCall call) {
        return Boolean.TRUE.equals(call.argument("showSystemUI"));
    }
}
