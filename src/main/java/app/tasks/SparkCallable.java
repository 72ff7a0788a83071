/*
 * Calls one SparkChainPlugin method with the stored value and returns its result, so the work can
 * be submitted where a Callable is expected.
 */
package app.tasks;

import com.example.spark_chain.SparkChainPlugin;

import io.flutter.plugin.common.MethodCall;

import java.util.concurrent.Callable;

// Runs the SparkChainPlugin task selected by kind and returns its value.
public final class SparkCallable implements Callable {
    public final int kind;
    public final SparkChainPlugin plugin;
    public final Object value;

    public SparkCallable(SparkChainPlugin sparkChainPlugin, Object obj, int i) {
        this.kind = i;
        this.plugin = sparkChainPlugin;
        this.value = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        int i = this.kind;
        SparkChainPlugin sparkChainPlugin = this.plugin;
        Object obj = this.value;
        switch (i) {
            case 0:
                // Kind 0 needs value to be a String and any other kind a MethodCall; a wrong type
                // throws ClassCastException from call.
                return sparkChainPlugin.initSdk((String) obj);
            default:
                return sparkChainPlugin.startTtsImpl((MethodCall) obj);
        }
    }
}
