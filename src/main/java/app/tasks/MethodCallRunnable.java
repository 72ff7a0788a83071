/*
 * Calls one SparkChainPlugin implementation method with the stored MethodCall when run, so a
 * caller can hand that work to an executor or thread as a Runnable. The kind, fixed at
 * construction, picks the method.
 */
package app.tasks;

import com.example.spark_chain.SparkChainPlugin;

import io.flutter.plugin.common.MethodCall;

// Runs the SparkChainPlugin task selected by kind with the given method call.
public final class MethodCallRunnable implements Runnable {
    public final MethodCall call;
    public final int kind;
    public final SparkChainPlugin plugin;

    public MethodCallRunnable(SparkChainPlugin sparkChainPlugin, MethodCall methodCall, int i) {
        this.kind = i;
        this.plugin = sparkChainPlugin;
        this.call = methodCall;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        MethodCall methodCall = this.call;
        SparkChainPlugin sparkChainPlugin = this.plugin;
        switch (i) {
            case 0:
                sparkChainPlugin.writeAudioImpl(methodCall);
                return;
            case 1:
                sparkChainPlugin.startAsrImpl(methodCall);
                return;
            case 2:
                sparkChainPlugin.writeAsrAudioImpl(methodCall);
                return;
            case 3:
                sparkChainPlugin.translateTextImpl(methodCall);
                return;
            // Any kind outside 0 to 3, negative ones included, runs startAsrSessionImpl, so a
            // wrong code still starts a task instead of failing.
            default:
                sparkChainPlugin.startAsrSessionImpl(methodCall);
                return;
        }
    }
}
