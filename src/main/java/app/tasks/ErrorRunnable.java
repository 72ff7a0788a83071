package app.tasks;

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
        // Kinds 0 and 1 are SparkChainPlugin's replies, 2 and 3 RecordManager.PcmSoundPlugin's
        // replyAsyncError, and 4 and any other value, negative ones included, BluetoothManager's.
        switch (i) {
            case 0:
                result.error("ASYNC_ERROR", exc.getMessage(), null);
                return;
            case 1:
                result.error("ASYNC_ERROR", exc.getMessage(), null);
                return;
            case 2:
                result.error("ASYNC_ERROR", exc.getMessage() != null ? exc.getMessage() : "Unknown error", null);
                return;
            case 3:
                result.error("ASYNC_ERROR", exc.getMessage() != null ? exc.getMessage() : "Unknown error", null);
                return;
            case 4:
                result.error("ASYNC_ERROR", exc.getMessage(), null);
                return;
            default:
                result.error("ASYNC_ERROR", exc.getMessage(), null);
                return;
        }
    }
}
