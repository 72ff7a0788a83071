// Stand-in for the JieLi RCSP SDK base class CbBasicHelper (vendor AAR, not served by any registry).
// It keeps a listener list and posts events the way the tree's own BaseCbManager does, by handing on to one.
package com.jieli.bluetooth.tool.callback;

import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.impl.callback.BaseCbManager;

public abstract class CbBasicHelper<T> {

    private final BaseCbManager<T> manager;

    public CbBasicHelper() {
        this(new Handler(Looper.getMainLooper()));
    }

    public CbBasicHelper(Handler handler) {
        manager = new BaseCbManager<T>(handler) {
        };
    }

    public void addCallback(T callback) {
        manager.addListener(callback);
    }

    public void removeCallback(T callback) {
        manager.removeListener(callback);
    }

    public void release() {
        manager.release();
    }

    public void postCbEvent(ICallbackHandler<T> handler) {
        postCbEvent(handler, true);
    }

    public void postCbEvent(ICallbackHandler<T> handler, boolean runOnMainThread) {
        if (handler == null) return;
        manager.callbackEvent(handler::onCallback, runOnMainThread);
    }

    public interface ICallbackHandler<T> {
        void onCallback(T callback);
    }
}
