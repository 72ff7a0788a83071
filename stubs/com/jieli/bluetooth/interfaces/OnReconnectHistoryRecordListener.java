// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the outcome of a history reconnect.
package com.jieli.bluetooth.interfaces;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;

public interface OnReconnectHistoryRecordListener {
    void onSuccess(HistoryBluetoothDevice history);

    void onFailed(HistoryBluetoothDevice history, BaseError error);
}
