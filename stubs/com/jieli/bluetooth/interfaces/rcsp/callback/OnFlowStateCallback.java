// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a flow's start, result and error.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

public interface OnFlowStateCallback<T> {
    void onStart(BluetoothDevice device);

    void onStop(BluetoothDevice device, T result);

    void onError(BluetoothDevice device, int code, String message);
}
