/*
 * Wraps a BaseError with no device and, given a listener, forwards the error to one of three
 * static helpers selected by callbackType. Each branch casts the listener to a different
 * interface, so the caller must pair the type with a matching listener.
 */
package com.jieli.bluetooth.impl.callback;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.BtManagerCallbackHelper;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

/**
 * 错误描述体通知
 */
public final class ErrorNotifier implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final BaseError error;
    public final int callbackType;

    public ErrorNotifier(BaseError error, int callbackType) {
        this.error = error;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // Type 0 needs an OnBtDiscoveryListener, type 1 an IBluetoothCallback, and every other
        // value an IBluetoothEventListener.
        switch (callbackType) {
            case 0:
                OnBtDiscoveryListenerHelper.notifyDiscoveryError(error, (OnBtDiscoveryListener) callback);
                break;
            case 1:
                BluetoothCallbackManager.dispatchError(error, (IBluetoothCallback) callback);
                break;
            // Catches 2 and any other value, so an unexpected callbackType still dispatches rather
            // than being ignored.
            default:
                BtManagerCallbackHelper.dispatchError(error, (IBluetoothEventListener) callback);
                break;
        }
    }
}
