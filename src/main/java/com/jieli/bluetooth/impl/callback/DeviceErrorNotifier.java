/*
 * Pairs a device with a BaseError and, given a listener, passes both to either the pair-error
 * helper or the RCSP error helper, depending on callbackType.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;

/**
 * 蓝牙设备错误返回类
 */
public final class DeviceErrorNotifier implements BaseCbManager.CallbackImpl {

    public final BluetoothDevice device;
    public final BaseError error;
    public final int callbackType;

    public DeviceErrorNotifier(BluetoothDevice device, BaseError error, int callbackType) {
        this.device = device;
        this.error = error;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        switch (callbackType) {
            case 0:
                OnBtDevicePairListenerHelper.notifyPairError(device, error, (OnBtDevicePairListener) callback);
                break;
            // Every callbackType except 0 lands here and needs an OnRcspCallback listener, or the
            // cast throws ClassCastException.
            default:
                OnRcspCallbackManager.notifyRcspError(device, error, (OnRcspCallback) callback);
                break;
        }
    }
}
