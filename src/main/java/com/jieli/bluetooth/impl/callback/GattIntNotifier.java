/*
 * Carries a GATT handle with connection parameters and a status, and forwards all five to one of
 * two helpers chosen by callbackType. Type 0 targets OnBtBleListener, and any other value targets
 * IBluetoothCallback.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothGatt;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

/**
 * 带数字的GATT通知
 */
public final class GattIntNotifier implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final BluetoothGatt gatt;
    public final int interval;
    public final int latency;
    public final int timeout;
    public final int status;
    public final int callbackType;

    /**
     * interval, latency, timeout and status are all int, so a misordered call compiles. Both
     * helpers receive them in this same order.
     */
    public GattIntNotifier(BluetoothGatt gatt, int interval, int latency, int timeout, int status, int callbackType) {
        this.gatt = gatt;
        this.interval = interval;
        this.latency = latency;
        this.timeout = timeout;
        this.status = status;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyConnectionUpdated(gatt, interval, latency, timeout, status, (OnBtBleListener) callback);
                break;
            // Any non-zero callbackType casts the listener to IBluetoothCallback and throws
            // ClassCastException if it is only an OnBtBleListener.
            default:
                BluetoothCallbackManager.dispatchConnectionUpdated(gatt, interval, latency, timeout, status, (IBluetoothCallback) callback);
                break;
        }
    }
}
