// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the outcome of an RCSP operation.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;

public interface OnRcspActionCallback<T> {
    void onSuccess(BluetoothDevice device, T message);

    void onError(BluetoothDevice device, BaseError error);
}
