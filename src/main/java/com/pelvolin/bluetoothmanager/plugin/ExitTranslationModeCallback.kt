/*
 * Handles the reply to leaving translation mode: on success, and on an error that carries a
 * BaseError, it sets the manager's feed flag to true, logging each failure under the manager's
 * tag.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import com.jieli.bluetooth.utils.JL_Log

class ExitTranslationModeCallback(
    private val manager: BluetoothManager
) : OnRcspActionCallback<Int> {

    override fun onError(bluetoothDevice: BluetoothDevice?, error: BaseError?) {
        JL_Log.e(manager.tag, "exitTranslateMode退出失败")
        // A null error is only logged, and feed is left unchanged in that case.
        if (error != null) {
            try {
                if (!manager.feed) {
                    manager.feed = true
                }
            } catch (e: Exception) {
            }
            JL_Log.e(manager.tag, "exitTranslateMode退出失败不为空")
        } else {
            JL_Log.e(manager.tag, "exitTranslateMode退出失败空")
        }
    }

    override fun onSuccess(bluetoothDevice: BluetoothDevice?, integer: Int?) {
        try {
            if (!manager.feed) {
                manager.feed = true
            }
        } catch (e: Exception) {
        }
    }
}
