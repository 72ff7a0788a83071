/*
 * Sends the stored value, null included, to result.success when run, giving a Runnable that can be
 * posted to the thread that must reply.
 */
package app.tasks;

import io.flutter.plugin.common.MethodChannel;

// Delivers a value to a method channel result through the callback selected by kind.
public final class SuccessRunnable implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Object value;

    public SuccessRunnable(MethodChannel.Result result, Object obj, int i) {
        this.kind = i;
        this.result = result;
        this.value = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.value;
        MethodChannel.Result result = this.result;
        // Codes 0 and 1 and every other value make the same call, so kind has no effect on the
        // reply.
        switch (i) {
            case 0:
                result.success(obj);
                return;
            case 1:
                result.success(obj);
                return;
            default:
                result.success(obj);
                return;
        }
    }
}
