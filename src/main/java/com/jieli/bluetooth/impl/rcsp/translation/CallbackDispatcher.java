/*
 * Delivers one pending translation event to a TranslationCallback. The constructor captures the
 * device, the payload and a type code. When CbBasicHelper hands onCallback a registered callback,
 * it casts the callback and the payload and calls the matching method.
 */
package com.jieli.bluetooth.impl.rcsp.translation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.TranslationMode;
import com.jieli.bluetooth.interfaces.rcsp.translation.TranslationCallback;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public final class CallbackDispatcher implements CbBasicHelper.ICallbackHandler {
    public final BluetoothDevice device;
    public final Object data;
    public final int callbackType;

    /**
     * The payload must match callbackType: an AudioData with 0, and a TranslationMode with any
     * other value. onCallback casts data without checking, so a mismatch throws
     * ClassCastException.
     */
    public CallbackDispatcher(BluetoothDevice device, Object data, int callbackType) {
        this.callbackType = callbackType;
        this.device = device;
        this.data = data;
    }

    @Override
    public final void onCallback(Object callback) {
        // callbackType 0 carries audio data, otherwise a translation mode
        switch (callbackType) {
            case 0:
                ((TranslationCallback) callback).onReceiveAudioData(device, (AudioData) data);
                break;
            default:
                ((TranslationCallback) callback).onModeChange(device, (TranslationMode) data);
                break;
        }
    }
}
