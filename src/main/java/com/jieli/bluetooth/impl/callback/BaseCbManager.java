/*
 * Keeps a list of listeners of type T and delivers events to them. A caller wraps an event in a
 * CallbackImpl, callbackEvent wraps that in a CallbackRunnable, and the runnable calls onCallback
 * once per listener. Delivery either runs at once on the calling thread or is posted to the shared
 * handler. release empties the list and drops any deliveries still queued.
 */
package com.jieli.bluetooth.impl.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 基础回调管理类
 */
public abstract class BaseCbManager<T> {

    public final Handler handler;
    public final ArrayList<T> listeners = new ArrayList<>();

    /**
     * The default handler runs on the main looper, so posted deliveries reach the main thread.
     */
    public BaseCbManager() {
        this(new Handler(Looper.getMainLooper()));
    }

    public BaseCbManager(Handler handler) {
        this.handler = handler;
    }

    /**
     * Null is rejected with false; a listener that is already registered is not added twice but
     * still reports true.
     */
    public boolean addListener(T listener) {
        if (listener == null) {
            return false;
        }
        if (listeners.contains(listener)) {
            return true;
        }
        return listeners.add(listener);
    }

    public boolean removeListener(T listener) {
        if (listener == null || listeners.isEmpty()) {
            return false;
        }
        return listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
        // Passing null removes every pending runnable and message on this handler, including
        // deliveries that were posted but have not yet run.
        handler.removeCallbacksAndMessages(null);
    }

    public void callbackEvent(CallbackImpl<T> callback) {
        callbackEvent(callback, true);
    }

    public void callbackEvent(CallbackImpl<T> callback, boolean runOnMainThread) {
        if (callback == null) return;
        Runnable runnable = new CallbackRunnable(callback);
        if (runOnMainThread) { //需要检查是否切换到主线程
            Thread currentThread = Thread.currentThread();
            Thread mainThread = Looper.getMainLooper().getThread();
            // Work is posted only when called off the main thread. On the main thread, or when
            // runOnMainThread is false, it runs synchronously before this method returns.
            if (currentThread != mainThread) {
                handler.post(runnable);
                return;
            }
        }
        runnable.run();
    }

    /**
     * 回调
     */
    public interface CallbackImpl<T> {
        void onCallback(T callback);
    }

    /**
     * 回调Runnable
     */
    public class CallbackRunnable implements Runnable {
        public final CallbackImpl<T> callback;

        public CallbackRunnable(CallbackImpl<T> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null && !listeners.isEmpty()) {
                // Iterates a copy so a listener that adds or removes listeners inside its callback
                // does not disturb the loop. The list is read when the runnable runs, not when it
                // was posted.
                for (T target : new ArrayList<>(listeners)) {
                    callback.onCallback(target);
                }
            }
        }
    }

}
