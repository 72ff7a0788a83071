package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Adds every plugin of the app to the engine, as Flutter's tooling generates it. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.example.spark_chain.SparkChainPlugin());
    }
}
