// Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding),
// which no registry serves.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    Activity getActivity();

    /** A HiddenLifecycleReference holding the activity's Lifecycle. */
    Object getLifecycle();

    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);

    void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);
}
