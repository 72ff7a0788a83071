/*
 * Wraps a translation-mode update as a Runnable so it can be posted and run later. The device,
 * mode and type code are fixed at construction. run routes them to one of two TranslationImpl
 * methods, chosen by the code.
 */
package com.jieli.bluetooth.impl.rcsp.translation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.translation.TranslationMode;

public final class TranslationModeNotifier implements Runnable {
    public final TranslationImpl callback;
    public final BluetoothDevice device;
    public final TranslationMode translationMode;
    public final int callbackType;

    /**
     * The callback must not be null, because run calls a method on it without a check and would
     * throw NullPointerException.
     */
    public TranslationModeNotifier(TranslationImpl callback, BluetoothDevice device, TranslationMode mode, int callbackType) {
        this.callbackType = callbackType;
        this.callback = callback;
        this.device = device;
        this.translationMode = mode;
    }

    @Override
    public final void run() {
        // callbackType picks which of the two mode handlers is invoked
        switch (callbackType) {
            case 0:
                callback.notifyModeChanged(device, translationMode);
                break;
            // Any callbackType other than 0 falls through to handleTranslationMode.
            default:
                callback.handleTranslationMode(device, translationMode);
                break;
        }
    }
}
