package com.pelvolin.bluetoothmanager.plugin

import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener

/**
 * Turns the outcome of a history reconnect into a code for the callback: 0 on success, -1 on
 * failure.
 */
class ReconnectHistoryCallback(
    private val callback: ((Int) -> Void?)?
) : OnReconnectHistoryRecordListener {

    override fun onSuccess(history: HistoryBluetoothDevice?) {
        callback?.invoke(0)
    }

    override fun onFailed(history: HistoryBluetoothDevice?, error: BaseError?) {
        callback?.invoke(-1)
    }
}
