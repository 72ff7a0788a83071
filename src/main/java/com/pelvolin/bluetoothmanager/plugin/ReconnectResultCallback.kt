package com.pelvolin.bluetoothmanager.plugin

import io.flutter.plugin.common.MethodChannel

/**
 * Answers the reconnect call with the reconnect's code (0 success, -1 failure) on the main handler.
 */
class ReconnectResultCallback(
    private val manager: BluetoothManager,
    private val result: MethodChannel.Result
) : (Int) -> Void? {

    override fun invoke(code: Int): Void? {
        manager.mainHandler?.post { result.success(code) }
        return null
    }
}
