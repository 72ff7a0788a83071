/*
 * Holds one VoiceData packet for a device and, given a listener, passes it to the voice data
 * dispatcher of BluetoothCallbackManager or BtManagerCallbackHelper.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;

/**
 * 声音数据回调事件
 *
 */
public final class VoiceDataCallbackEvent implements CbBasicHelper.ICallbackHandler {

    public final int type;
    public final BluetoothDevice device;
    public final VoiceData voiceData;

    public VoiceDataCallbackEvent(BluetoothDevice device, VoiceData voiceData, int type) {
        this.type = type;
        this.device = device;
        this.voiceData = voiceData;
    }

    @Override
    public final void onCallback(Object cb) {
        // Only type 0 casts the listener to IBluetoothCallback. Any other type, for example 1,
        // casts it to IBluetoothEventListener, so the type must match the kind of listener the
        // event is delivered to.
        switch (type) {
            case 0:
                BluetoothCallbackManager.dispatchVoiceData(device, voiceData, (IBluetoothCallback) cb);
                break;
            default:
                BtManagerCallbackHelper.dispatchVoiceData(device, voiceData, (IBluetoothEventListener) cb);
                break;
        }
    }
}
