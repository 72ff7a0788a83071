/*
 * Answers a Flutter method call once, with 0 when the RCSP action succeeds or -1 when it fails.
 * The AtomicBoolean comes from the caller, so whichever callback sharing it sets it first sends
 * the only reply, since MethodChannel.Result accepts a single answer.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

class ReplyResultCallbackAlt(
    private val resultCalled: AtomicBoolean,
    private val manager: BluetoothManager,
    private val result: MethodChannel.Result
) : OnRcspActionCallback<Boolean> {

    override fun onError(device: BluetoothDevice?, error: BaseError?) {
        // If mainHandler is null the flag is still claimed, but no reply is posted and the call
        // stays unanswered.
        if (resultCalled.compareAndSet(false, true)) {
            manager.mainHandler?.post {
                notifyErrorResult(result)
            }
        }
    }

    override fun onSuccess(device: BluetoothDevice?, success: Boolean?) {
        if (resultCalled.compareAndSet(false, true)) {
            manager.mainHandler?.post {
                notifySuccessResult(result)
            }
        }
    }

    companion object {
        @JvmStatic fun notifyErrorResult(result: MethodChannel.Result) {
            result.success(-1)
        }

        @JvmStatic fun notifySuccessResult(result: MethodChannel.Result) {
            result.success(0)
        }
    }
}
