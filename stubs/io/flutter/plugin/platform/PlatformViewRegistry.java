// Stand-in for Flutter's embedding (io.flutter.plugin.platform.PlatformViewRegistry), which no registry serves.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
