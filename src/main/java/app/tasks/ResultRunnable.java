/*
 * Holds a method channel result and a kind code, and sends one reply chosen by that code when run.
 * Codes 0 to 8 reply directly with a fixed value, codes 9 to 17 pass the result to static callback
 * helpers, and other codes go to FlutterBlueClassicPlugin.replyNull. As a Runnable it can be
 * posted to whichever thread must send the reply.
 */
package app.tasks;

import com.pelvolin.bluetoothmanager.plugin.CommandReplyCallback;
import com.pelvolin.bluetoothmanager.plugin.ReplyResultCallback;
import com.pelvolin.bluetoothmanager.plugin.ReplyResultCallbackAlt;
import com.pelvolin.bluetoothmanager.plugin.TranslateStartCallback;

import dev.lenhart.flutter_blue_classic.FlutterBlueClassicPlugin;

import io.flutter.plugin.common.MethodChannel;

// Completes a method channel result through the callback selected by kind.
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;

    /**
     * The kind is not checked: any int is accepted and decides the reply only when run is called.
     */
    public ResultRunnable(MethodChannel.Result result, int i) {
        this.kind = i;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        MethodChannel.Result result = this.result;
        // Codes 0 to 17 map to named callbacks. Every other value, negative ones included, runs
        // FlutterBlueClassicPlugin.replyNull.
        switch (i) {
            // Several codes give the same reply: 0, 3, 5, 6 and 8 send 0, codes 2, 4 and 7 send
            // -1, and only code 1 sends true.
            case 0:
                result.success(0);
                return;
            case 1:
                result.success(true);
                return;
            case 2:
                result.success(-1);
                return;
            case 3:
                result.success(0);
                return;
            case 4:
                result.success(-1);
                return;
            case 5:
                result.success(0);
                return;
            case 6:
                result.success(0);
                return;
            case 7:
                result.success(-1);
                return;
            case 8:
                result.success(0);
                return;
            case 9:
                // From here on the helper receives the result and decides the reply itself; for
                // example, code 12 calls ReplyResultCallback.notifyErrorResult.
                TranslateStartCallback.notifySuccessResult(result);
                return;
            case 10:
                TranslateStartCallback.notifyErrorResult(result);
                return;
            case 11:
                ReplyResultCallback.notifySuccessResult(result);
                return;
            case 12:
                ReplyResultCallback.notifyErrorResult(result);
                return;
            case 13:
                ReplyResultCallbackAlt.notifySuccessResult(result);
                return;
            case 14:
                ReplyResultCallbackAlt.notifyErrorResult(result);
                return;
            case 15:
                CommandReplyCallback.notifyErrCode(result);
                return;
            case 16:
                CommandReplyCallback.notifyCommandError(result);
                return;
            case 17:
                CommandReplyCallback.notifyCommandSuccess(result);
                return;
            default:
                FlutterBlueClassicPlugin.replyNull(result);
                return;
        }
    }
}
