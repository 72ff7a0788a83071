/*
 * Turns an RCSP command reply into one integer answer on a Flutter method channel: 0 when the
 * reply reports status 0, and -1 for any other status or for a transport error. Answers are posted
 * through the manager's mainHandler; when that is null nothing is posted and the Dart call gets no
 * reply.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import io.flutter.plugin.common.MethodChannel

class CommandReplyCallback(
    private val manager: BluetoothManager,
    private val result: MethodChannel.Result
) : RcspCommandCallback {

    override fun onCommandResponse(device: BluetoothDevice?, base: CommandBase<*, *>) {
        // Any nonzero status, for example 1 or -2, maps to the answer -1.
        if (base.status != 0) {
            manager.mainHandler?.post { notifyErrCode(result) }
        } else {
            manager.mainHandler?.post { notifyCommandSuccess(result) }
        }
    }

    override fun onErrCode(device: BluetoothDevice?, error: BaseError?) {
        manager.mainHandler?.post { notifyCommandError(result) }
    }

    companion object {
        @JvmStatic fun notifyCommandSuccess(result: MethodChannel.Result) {
            result.success(0)
        }

        @JvmStatic fun notifyErrCode(result: MethodChannel.Result) {
            result.success(-1)
        }

        @JvmStatic fun notifyCommandError(result: MethodChannel.Result) {
            result.success(-1)
        }
    }
}
