package app.files;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Answers a method call once, from any thread: the answer is posted to the main thread, where Flutter wants it.
 * Later answers are dropped.
 */
public final class ResultWrapper implements MethodChannel.Result {
    private final MethodChannel.Result result;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean answered = new AtomicBoolean();

    public ResultWrapper(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        if (answered.compareAndSet(false, true)) {
            mainHandler.post(() -> result.success(value));
        }
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        if (answered.compareAndSet(false, true)) {
            mainHandler.post(() -> result.error(errorCode, errorMessage, errorDetails));
        }
    }

    @Override
    public void notImplemented() {
        if (answered.compareAndSet(false, true)) {
            mainHandler.post(result::notImplemented);
        }
    }
}
