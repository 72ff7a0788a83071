/*
 * Carries one Bluetooth data event (device, raw bytes and an int type). When handed a listener, it
 * forwards the bytes to the matching static dispatch method of BluetoothCallbackManager or
 * BtManagerCallbackHelper.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;

/**
 * 蓝牙回调事件
 *
 */
public final class BluetoothCallbackEvent implements CbBasicHelper.ICallbackHandler {

    public final int type;
    public final BluetoothDevice device;
    public final byte[] data;

    public BluetoothCallbackEvent(BluetoothDevice device, int type, byte[] data) {
        this.type = type;
        this.device = device;
        this.data = data;
    }

    @Override
    public final void onCallback(Object cb) {
        // Types 0 to 2 cast the listener to IBluetoothCallback. Type 3 and every other value cast
        // it to IBluetoothEventListener, so type 7 lands on
        // BtManagerCallbackHelper.dispatchDeviceData. A listener of the wrong kind throws
        // ClassCastException.
        switch (type) {
            case 0:
                BluetoothCallbackManager.dispatchDeviceData(device, data, (IBluetoothCallback) cb);
                break;
            case 1:
                BluetoothCallbackManager.dispatchDeviceVoiceData(device, data, (IBluetoothCallback) cb);
                break;
            case 2:
                BluetoothCallbackManager.dispatchSppDataNotification(device, data, (IBluetoothCallback) cb);
                break;
            case 3:
                BtManagerCallbackHelper.dispatchDeviceVoiceData(device, data, (IBluetoothEventListener) cb);
                break;
            default:
                BtManagerCallbackHelper.dispatchDeviceData(device, data, (IBluetoothEventListener) cb);
                break;
        }
    }
}
