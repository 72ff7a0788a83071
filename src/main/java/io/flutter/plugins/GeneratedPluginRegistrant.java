/*
 * Registers the app's seven Flutter plugins on a FlutterEngine: registerWith creates a new
 * instance of each and adds it to the engine's plugin registry.
 */
package io.flutter.plugins;

import com.melleria.plugin.native_handler.NativeHandlerPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/** Adds every plugin of the app to the engine, as Flutter's tooling generates it. */
public final class GeneratedPluginRegistrant {
    /**
     * The private constructor leaves the static registerWith as the only way in; no instance is
     * ever made.
     */
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.selrinor.record.RecordManager());
        flutterEngine.getPlugins().add(new NativeHandlerPlugin());
        flutterEngine.getPlugins().add(new com.bririlor.scanner2.ScannerPlugin());
        flutterEngine.getPlugins().add(new com.example.spark_chain.SparkChainPlugin());
        flutterEngine.getPlugins().add(new com.pelvolin.bluetoothmanager.plugin.BluetoothManager());
        flutterEngine.getPlugins().add(new com.pribevik.volume_controller.VolumeControllerPlugin());
        // WakelockPlusPlugin is the plugin whose code appears here; on engine attach it sets up
        // the wake lock message channels.
        flutterEngine.getPlugins().add(new unnamed.WakelockPlusPlugin());
    }
}
