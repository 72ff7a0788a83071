/*
 * Carries a device, an event kind and an on/off flag, and in onCallback hands the flag to either
 * the AUX or the TWS status-change dispatcher for the given listener.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;

/**
 * 分发AUX或Tws状态变化事件回调
 */
public final class BooleanEventDispatchCallback implements CbBasicHelper.ICallbackHandler {
    public final boolean enabled;
    public final int eventType;
    public final BluetoothDevice device;

    public BooleanEventDispatchCallback(BluetoothDevice device, int eventType, boolean enabled) {
        this.eventType = eventType;
        this.device = device;
        this.enabled = enabled;
    }

    @Override
    public final void onCallback(Object callback) {
        // Only eventType 0 takes the AUX path; any other value, negatives included, casts the
        // listener to ITwsEventListener.
        if (this.eventType != 0) {
            TwsEventListenerHelper.dispatchTwsStatusChange(this.device, this.enabled, (ITwsEventListener)callback);
        } else {
            RcspEventListenerManager.dispatchAuxStatusChange(this.device, this.enabled, (IRcspEventListener)callback);
        }
    }
}
