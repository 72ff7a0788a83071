// Stand-in for Flutter's embedding (io.flutter.plugin.common.PluginRegistry), which no registry serves.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
