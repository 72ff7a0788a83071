package veltetra;

import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.thread.ReadFileThread;
import com.selrinor.record.record.recorder.RecordThread;
import com.selrinor.record.record.stream.RecorderRecordStreamHandler;
import com.selrinor.record.record.stream.RecorderStateStreamHandler;
import com.pelvolin.bluetoothmanager.plugin.BluetoothManager$onMethodCall$25$1;

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.camera.media.ImageStreamReader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.android.HandlerContext;

import registry.HandlerRegistry;

import holders.ValueHolder;

import handlers.HandlerState;
import handlers.StateHandler;
import handlers.StateSource;

import xyz.luan.audioplayers.AudioplayersPlugin;
import xyz.luan.audioplayers.player.WrappedPlayer;

/**
 * One Runnable for many callbacks, picked by kind. run casts target and argument to the types its
 * kind expects, so a mismatched pair throws ClassCastException. Any kind outside 0..11, including
 * negatives, falls to the default branch.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ReadFileThread.a((ReadFileThread)target, (BaseError)argument);
                return;
            case 1:
                ReadFileThread.b((ReadFileThread)target, (byte[])argument);
                return;
            case 2:
                RecordThread.a((RecordThread)target, (CountDownLatch)argument);
                return;
            case 3:
                RecorderRecordStreamHandler.a((RecorderRecordStreamHandler)target, (byte[])argument);
                return;
            case 4:
                RecorderStateStreamHandler.b((RecorderStateStreamHandler)target, (Exception)argument);
                return;
            case 5:
                final var handler = (StateHandler)target;
                final var state = (HandlerState)argument;
                // Throws NullPointerException for a null handler before the state's action runs.
                handler.getClass();
                // The action runs before the state is stored. onUpdate then observes the new
                // state.
                state.action.run();
                handler.state = state;
                handler.onUpdate.run();
                return;
            case 6:
                final var controller = (HandlerRegistry)target;
                final var handler2 = (StateHandler)argument;
                // Moving the handler between sets, pruning byKey and dispatching all happen under
                // the controller's monitor. Other code synchronized on it never sees a half-done
                // move.
                synchronized (controller) {
                    // The snapshot is taken before handler2 is added, so the loop below
                    // re-dispatches only the handlers that were already active. Changes to active
                    // made during dispatch do not affect the loop.
                    final var e = new HashSet<StateHandler>((Set) controller.active);
                    ((Set) controller.pending).remove(handler2);
                    ((Set) controller.active).add(handler2);
                    final var currentState = handler2.state;
                    ValueHolder holder;
                    // Drop the keyed entry unless the handler's source is still active.
                    if (currentState == null || (holder = currentState.source) == null
                            || !((StateSource) holder.value).isActive()) {
                        if ((handler2.state != null ? handler2.state.getKey() : null) != null) {
                            ((Map) controller.byKey).remove(handler2.state != null ? handler2.state.getKey() : null);
                        }
                    }
                    // The newly activated handler is dispatched before the previously active ones.
                    controller.dispatch(handler2);

                    for (final var handler3 : e) {
                        controller.dispatch(handler3);
                    }
                }
                return;
            case 7:
                BluetoothManager$onMethodCall$25$1.a((MethodChannel.Result)target, (Map)argument);
                return;
            case 8:
                final var receiver = (ConnectivityBroadcastReceiver)target;
                final var event = (String)argument;
                receiver.b.success(event);
                return;
            case 9:
                ImageStreamReader.a((EventChannel.EventSink)target, (IllegalStateException)argument);
                return;
            case 10:
                HandlerContext.a((CancellableContinuation)target, (HandlerContext)argument);
                return;
            case 11:
                AudioplayersPlugin.e((WrappedPlayer)target, (String)argument);
                return;
            default:
                AudioplayersPlugin.i((AudioplayersPlugin)target, (String)argument);
        }
    }
}
