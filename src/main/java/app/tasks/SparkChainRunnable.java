/*
 * Calls one no-argument SparkChainPlugin implementation method when run, with the kind fixed at
 * construction choosing which, so that call can be posted as a Runnable.
 */
package app.tasks;

import com.example.spark_chain.SparkChainPlugin;

// Runs the SparkChainPlugin task selected by kind.
public final class SparkChainRunnable implements Runnable {
    public final int kind;
    public final SparkChainPlugin plugin;

    public SparkChainRunnable(SparkChainPlugin sparkChainPlugin, int i) {
        this.kind = i;
        this.plugin = sparkChainPlugin;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        SparkChainPlugin sparkChainPlugin = this.plugin;
        switch (i) {
            case 0:
                sparkChainPlugin.initAsrImpl();
                return;
            case 1:
                sparkChainPlugin.commitAsrImpl();
                return;
            case 2:
                sparkChainPlugin.stopAsrImpl();
                return;
            case 3:
                sparkChainPlugin.commitAsrModeImpl();
                return;
            case 4:
                sparkChainPlugin.stopAsrModeImpl();
                return;
            case 5:
                sparkChainPlugin.initTranslateImpl();
                return;
            // Every kind outside 0 to 5, negative ones included, runs stopTtsImpl, so an unknown
            // code is not rejected.
            default:
                sparkChainPlugin.stopTtsImpl();
                return;
        }
    }
}
