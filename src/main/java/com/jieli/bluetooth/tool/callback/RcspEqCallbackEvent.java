/*
 * Holds one EQ change for a device and replays it on an IRcspEventListener as either a normal EQ
 * change or a sound card EQ change.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;

/**
 * RCSP回调事件
 *
 */
public final class RcspEqCallbackEvent implements CbBasicHelper.ICallbackHandler {

    public final int type;
    public final BluetoothDevice device;
    public final EqInfo info;

    public RcspEqCallbackEvent(BluetoothDevice device, EqInfo info, int type) {
        this.type = type;
        this.device = device;
        this.info = info;
    }

    @Override
    public final void onCallback(Object cb) {
        // Type 0 comes from onEqChange and 1 from onSoundCardEqChange; every nonzero value falls
        // through to the sound card branch.
        switch (type) {
            case 0:
                RcspEventListenerManager.dispatchEqChange(device, info, (IRcspEventListener) cb);
                break;
            default:
                RcspEventListenerManager.dispatchSoundCardEqChange(device, info, (IRcspEventListener) cb);
                break;
        }
    }
}
