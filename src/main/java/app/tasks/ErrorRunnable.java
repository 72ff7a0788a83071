package app.tasks;

import com.example.spark_chain.SparkChainPlugin;
import com.selrinor.record.RecordManager;
import com.pelvolin.bluetoothmanager.plugin.BluetoothManager;

import io.flutter.plugin.common.MethodChannel;

// Reports an exception to a method channel result through the callback selected by kind.
public final class ErrorRunnable implements Runnable {
    public final int kind;
    public final Exception error;
    public final MethodChannel.Result result;

    /**
     * kind is the last constructor argument; it alone decides which plugin reports exc.
     */
    public ErrorRunnable(MethodChannel.Result result, Exception exc, int i) {
        this.kind = i;
        this.result = result;
        this.error = exc;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Exception exc = this.error;
        MethodChannel.Result result = this.result;
        // Kinds 0 and 1 report through SparkChainPlugin, 2 and 3 through
        // RecordManager.PcmSoundPlugin, and 4 through BluetoothManager.replyWithError. Any other
        // value, negative ones included, falls to replyAsyncError.
        switch (i) {
            case 0:
                SparkChainPlugin.replyResultError(result, exc);
                return;
            case 1:
                SparkChainPlugin.replyExecuteError(result, exc);
                return;
            case 2:
                RecordManager.PcmSoundPlugin.p(result, exc);
                return;
            case 3:
                RecordManager.PcmSoundPlugin.i(result, exc);
                return;
            case 4:
                BluetoothManager.replyWithError(result, exc);
                return;
            default:
                BluetoothManager.replyAsyncError(result, exc);
                return;
        }
    }
}
