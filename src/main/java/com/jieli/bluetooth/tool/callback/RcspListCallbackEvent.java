/*
 * Holds a device plus an untyped list and replays it on an IRcspEventListener as one of three list
 * events, picked by type.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;

import java.util.List;

/**
 * RCSP回调事件
 *
 */
public final class RcspListCallbackEvent implements CbBasicHelper.ICallbackHandler {

    public final int type;
    public final BluetoothDevice device;
    public final List list;

    public RcspListCallbackEvent(BluetoothDevice device, int type, List list) {
        this.type = type;
        this.device = device;
        this.list = list;
    }

    @Override
    public final void onCallback(Object cb) {
        // The raw List is passed on unchecked, so its elements are only as right as the code the
        // poster chose. 0 means FM channels, 1 means default bells, and 2 or any other value means
        // the voice mode list.
        switch (type) {
            case 0:
                RcspEventListenerManager.dispatchFmChannelsChange(device, list, (IRcspEventListener) cb);
                break;
            case 1:
                RcspEventListenerManager.dispatchAlarmDefaultBellListChange(device, list, (IRcspEventListener) cb);
                break;
            default:
                RcspEventListenerManager.dispatchVoiceModeList(device, list, (IRcspEventListener) cb);
                break;
        }
    }
}
