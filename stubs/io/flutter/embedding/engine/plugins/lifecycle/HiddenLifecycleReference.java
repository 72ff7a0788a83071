// Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference), which no
// registry serves: ActivityPluginBinding.getLifecycle() hands the activity's Lifecycle in it.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;

public class HiddenLifecycleReference {
    private final Lifecycle lifecycle;

    public HiddenLifecycleReference(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
