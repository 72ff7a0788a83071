package app.permission;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.core.util.Consumer;
import androidx.core.view.ViewKt;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.window.area.WindowAreaControllerImpl;
import androidx.window.area.WindowAreaPresentationSessionCallback;
import androidx.window.area.WindowAreaSessionCallback;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0;

import com.jieli.bluetooth.bean.data.SendDataInfo;
import com.jieli.bluetooth.impl.rcsp.task.CreateFileTask;
import com.jieli.bluetooth.tool.DataHandler;
import com.bririlor.scanner2.QRScannerView;
import com.pelvolin.bluetooth.manager.DeviceOpHandler;
import com.pelvolin.bluetooth.manager.JLAudioV2ManagerV0_3;
import com.pelvolin.bluetooth.manager.JLAudioV2ManagerV4;

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver;

import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugins.webviewflutter.AndroidWebkitLibraryPigeonInstanceManager;
import io.github.ponnamkarthik.toast.fluttertoast.MethodCallHandlerImpl;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

import player.PlaybackSession;
import player.PlaybackState;

/**
 * One Runnable for many posted actions. kind picks the action, and target must be of the type that
 * case casts to, or the cast throws ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) target;
                // An activity that is already finishing is left alone.
                if (activity.isFinishing()) {
                    break;
                }
                int sdk = Build.VERSION.SDK_INT;
                // From API 28 on, the platform recreate() is called directly.
                if (sdk >= 28) {
                    Class type = RecreateSupport.threadClass;
                    activity.recreate();
                    break;
                }
                Class type = RecreateSupport.threadClass;
                boolean isO = sdk == 26 || sdk == 27;
                // The reflective path runs only if at least one stop method was found. On API 26
                // and 27 the relaunch method is also required; otherwise plain recreate() runs
                // below.
                Method relaunch = RecreateSupport.relaunchMethod;
                // Any failure on the relaunch path falls through to a plain recreate().
                fallback:
                if ((!isO || relaunch != null) && (RecreateSupport.legacyStopMethod != null || RecreateSupport.stopMethod != null)) {
                    Object token;
                    Object instance;
                    Application application;
                    RecreateCallbacks callback;
                    try {
                        token = RecreateSupport.tokenField.get(activity);
                        // A null token or main-thread instance means the reflective path cannot
                        // run, so the code falls back to plain recreate().
                        if (token == null) {
                            break fallback;
                        }
                        instance = RecreateSupport.mainThreadField.get(activity);
                        if (instance == null) {
                            break fallback;
                        }
                        application = activity.getApplication();
                        callback = new RecreateCallbacks(activity);
                        // The callback is registered before the recreate or relaunch, so it is
                        // already in place when that runs.
                        application.registerActivityLifecycleCallbacks(callback);
                    } catch (Throwable ignored) {
                        break fallback;
                    }
                    Handler handler = RecreateSupport.mainHandler;
                    try {
                        // Queued on the main handler rather than run inline.
                        handler.post(new androidx.appcompat.widget.k_2(callback, token, 2));
                        try {
                            if (!isO) {
                                activity.recreate();
                            } else {
                                relaunch.invoke(instance, token, null, null, 0, false, null, null, false, false);
                            }
                        } finally {
                            // Inside finally, so this second task is posted even if recreate or
                            // the relaunch throws.
                            handler.post(new androidx.appcompat.widget.k_2(application, callback, 3));
                        }
                        // Any throw in this block is swallowed, including one from recreate
                        // itself. recreate() is then called once more below.
                        return;
                    } catch (Throwable ignored) {
                    }
                }
                activity.recreate();
                break;
            }
            case 1:
                ViewKt.a((Function0) target);
                break;
            case 2: {
                unnamed.Support.fail(target);
                int flag = androidx.appcompat.app.e0_2.c;
                // throw null raises a NullPointerException, so this case never completes normally.
                throw null;
            }
            case 3: {
                analytics.AnalyticsDispatcher owner = (analytics.AnalyticsDispatcher) target;
                analytics.EventStamp session = owner.currentEventTime();
                owner.sendEvent(session, 1028, new analytics.EventTask(session, 1));
                owner.listeners.release();
                break;
            }
            case 4: {
                PlaybackSession player = (PlaybackSession) target;
                // 300000 ms is five minutes. Reaching it sets the timed-out flag and restarts the
                // count at zero.
                if (player.elapsedMs >= 300000) {
                    ((PlaybackState) player.stateHolder.value).timedOut = true;
                    player.elapsedMs = 0L;
                }
                break;
            }
            case 5: {
                drm.SessionReference holder = (drm.SessionReference) target;
                // The released flag makes a second run a no-op. A null session skips only the
                // release call; the reference is still removed.
                if (!holder.released) {
                    drm.Session listener = holder.session;
                    if (listener != null) {
                        listener.release(holder.dispatcher);
                    }
                    holder.manager.references.remove(holder);
                    holder.released = true;
                }
                break;
            }
            case 6: {
                drm.ProvisioningHandler dispatcher = (drm.ProvisioningHandler) target;
                dispatcher.complete(null);
                break;
            }
            case 7: {
                mediacodec.CodecCallback state = (mediacodec.CodecCallback) target;
                // Nothing happens after shutdown. The nested synchronized on the same lock is
                // allowed because Java monitors are reentrant.
                synchronized (state.lock) {
                    if (!state.shutDown) {
                        // The count is decremented first. Exactly zero runs the flush, and below
                        // zero stores an IllegalStateException instead. For example, 1 goes to 0
                        // and flushes, while 0 goes to -1 and records the error.
                        long remaining = --state.pendingFlushCount;
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                IllegalStateException error = new IllegalStateException();
                                synchronized (state.lock) {
                                    state.pendingException = error;
                                }
                            } else {
                                state.flush();
                            }
                        }
                    }
                }
                break;
            }
            case 8: {
                HandlerThread thread = (HandlerThread) target;
                // quit() drops any messages still queued on the thread.
                thread.quit();
                break;
            }
            case 9: {
                render.RenderTask helper = (render.RenderTask) target;
                int mode = render.RenderTask.MODE;
                helper.execute();
                break;
            }
            case 10: {
                resource.SharedResource helper = (resource.SharedResource) target;
                // The field is updated before the check, so after a throw it stays negative. For
                // example, 1 goes to 0 and calls onReleased, while 0 goes to -1 and throws with
                // message "-1".
                int flag = helper.refCount - 1;
                helper.refCount = flag;
                if (flag <= 0) {
                    if (flag < 0) {
                        throw new IllegalStateException(String.valueOf(helper.refCount));
                    }
                    helper.owner.onReleased();
                }
                break;
            }
            case 11: {
                SphericalGLSurfaceView view = (SphericalGLSurfaceView) target;
                Surface surface = view.h;
                if (surface != null) {
                    // Every listener's player is detached from the surface before the texture and
                    // surface are released.
                    for (playback.PlayerComponentListener renderer : (CopyOnWriteArrayList<playback.PlayerComponentListener>) view.a) {
                        renderer.player.setSurface(null);
                    }
                }
                SurfaceTexture texture = view.g;
                if (texture != null) {
                    texture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Both fields are cleared, so a second run finds nothing to release.
                view.g = null;
                view.h = null;
                break;
            }
            case 12:
                WindowAreaControllerImpl.b((WindowAreaPresentationSessionCallback) target);
                break;
            case 13:
                WindowAreaControllerImpl.a((WindowAreaSessionCallback) target);
                break;
            case 14:
                WindowAreaControllerImpl.RearDisplaySessionConsumer.b((WindowAreaControllerImpl.RearDisplaySessionConsumer) target);
                break;
            case 15:
                ExtensionWindowBackendApi0.a((Consumer) target);
                break;
            case 16: {
                CreateFileTask task = (CreateFileTask) target;
                task.c();
                break;
            }
            case 17: {
                SendDataInfo info = (SendDataInfo) target;
                DataHandler.b(info);
                break;
            }
            case 18: {
                queue.CommandQueue spp = (queue.CommandQueue) target;
                // Commands run in order while none is current. Each one is removed only after its
                // action returns, so one that throws stays at the head. If an action sets current,
                // the loop stops and the rest stay queued.
                while (!spp.pending.isEmpty() && spp.current == null) {
                    command.QueuedCommand cmd = (command.QueuedCommand) spp.pending.get(0);
                    cmd.action.run();
                    spp.pending.remove(0);
                }
                break;
            }
            case 19:
                QRScannerView.disposeView((QRScannerView) target);
                break;
            case 20: {
                DeviceOpHandler worker = (DeviceOpHandler) target;
                DeviceOpHandler.runQueued(worker);
                break;
            }
            case 21: {
                JLAudioV2ManagerV0_3.OnJlaV2EeCodeStreamStateCallback callback = (JLAudioV2ManagerV0_3.OnJlaV2EeCodeStreamStateCallback) target;
                JLAudioV2ManagerV0_3.OnJlaV2EeCodeStreamStateCallback.flushCache(callback);
                break;
            }
            case 22: {
                JLAudioV2ManagerV4.OnJlaV2EeCodeStreamStateCallback callback = (JLAudioV2ManagerV4.OnJlaV2EeCodeStreamStateCallback) target;
                JLAudioV2ManagerV4.OnJlaV2EeCodeStreamStateCallback.flushPending(callback);
                break;
            }
            case 23: {
                ConnectivityBroadcastReceiver receiver = (ConnectivityBroadcastReceiver) target;
                receiver.b.success(receiver.a.s());
                break;
            }
            case 24: {
                PlatformViewsController controller = (PlatformViewsController) target;
                PlatformViewsController.c(controller);
                break;
            }
            case 25: {
                AndroidWebkitLibraryPigeonInstanceManager manager = (AndroidWebkitLibraryPigeonInstanceManager) target;
                AndroidWebkitLibraryPigeonInstanceManager.a(manager);
                break;
            }
            // Any kind not listed above, including negative values, lands here.
            default: {
                MethodCallHandlerImpl handler = (MethodCallHandlerImpl) target;
                MethodCallHandlerImpl.a(handler);
                break;
            }
        }
    }
}
