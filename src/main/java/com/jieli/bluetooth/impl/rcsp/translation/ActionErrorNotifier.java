package com.jieli.bluetooth.impl.rcsp.translation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

/**
 * Runnable that reports one error to an action callback later, using the device and error held
 * since construction.
 */
public final class ActionErrorNotifier implements Runnable {

    public final OnRcspActionCallback callback;
    public final BaseError error;
    public final BluetoothDevice device;
    public final int callbackType;

    public ActionErrorNotifier(OnRcspActionCallback<?> callback, BluetoothDevice device, BaseError error, int callbackType) {
        this.callbackType = callbackType;
        this.callback = callback;
        this.error = error;
        this.device = device;
    }

    @Override
    public final void run() {
        // callbackType picks which error handler reports to the callback
        switch (callbackType) {
            case 0:
                callback.onError(device, error);
                break;
            // Any callbackType other than 0 stands for initTranslation's mode-read error, 0 for its
            // configuration-read error.
            default:
                callback.onError(device, error);
                break;
        }
    }
}
