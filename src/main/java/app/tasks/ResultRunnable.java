package app.tasks;

import com.example.spark_chain.SparkChainPlugin;
import com.selrinor.record.RecordManager;
import com.pelvolin.bluetoothmanager.plugin.BluetoothManager;
import com.pelvolin.bluetoothmanager.plugin.BluetoothManager$onMethodCall$13$2;
import com.pelvolin.bluetoothmanager.plugin.BluetoothManager$onMethodCall$24$1;
import com.pelvolin.bluetoothmanager.plugin.BluetoothManager$onMethodCall$26$1;
import com.pelvolin.bluetoothmanager.plugin.BluetoothManager$onMethodCall$27$1;

import dev.lenhart.flutter_blue_classic.FlutterBlueClassicPlugin;

import io.flutter.plugin.common.MethodChannel;

// Completes a method channel result through the callback selected by kind.
public final class ResultRunnable implements Runnable {
    /**
     * Creators pass raw integers rather than named constants, so renumbering a case silently moves
     * every existing caller to another callback.
     */
    public final int kind;
    public final MethodChannel.Result result;

    public ResultRunnable(MethodChannel.Result result, int i) {
        this.kind = i;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        MethodChannel.Result result = this.result;
        // Codes 0 to 17 map to named callbacks. Every other value, negative ones included, runs
        // FlutterBlueClassicPlugin.k.
        switch (i) {
            case 0:
                SparkChainPlugin.replySuccess(result);
                return;
            case 1:
                RecordManager.PcmSoundPlugin.e(result);
                return;
            case 2:
                BluetoothManager.replyFailure(result);
                return;
            case 3:
                BluetoothManager.replySuccess(result);
                return;
            case 4:
                BluetoothManager.replyExitFailure(result);
                return;
            case 5:
                BluetoothManager.replyExitSuccess(result);
                return;
            case 6:
                BluetoothManager.replyAsyncDone(result);
                return;
            case 7:
                BluetoothManager.replyNotReady(result);
                return;
            case 8:
                BluetoothManager.replyOk(result);
                return;
            // Cases 9 to 17 place success and error notifiers for the same onMethodCall block next
            // to each other. An off-by-one kind therefore turns a success reply into an error
            // reply, or the reverse.
            case 9:
                BluetoothManager$onMethodCall$13$2.notifySuccessResult(result);
                return;
            case 10:
                BluetoothManager$onMethodCall$13$2.notifyErrorResult(result);
                return;
            case 11:
                BluetoothManager$onMethodCall$24$1.notifySuccessResult(result);
                return;
            case 12:
                BluetoothManager$onMethodCall$24$1.notifyErrorResult(result);
                return;
            case 13:
                BluetoothManager$onMethodCall$26$1.notifySuccessResult(result);
                return;
            case 14:
                BluetoothManager$onMethodCall$26$1.notifyErrorResult(result);
                return;
            case 15:
                BluetoothManager$onMethodCall$27$1.notifyErrCode(result);
                return;
            case 16:
                BluetoothManager$onMethodCall$27$1.notifyCommandError(result);
                return;
            case 17:
                BluetoothManager$onMethodCall$27$1.notifyCommandSuccess(result);
                return;
            default:
                FlutterBlueClassicPlugin.k(result);
                return;
        }
    }
}
