/*
 * Reports the result of starting translation to a Flutter call as 0 or -1, at most once across all
 * callbacks sharing the resultCalled flag. Replies go through the manager's mainHandler; any
 * exception thrown while posting is swallowed, and because the flag is already set, the call then
 * gets no reply.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

class TranslateStartCallback(
    private val manager: BluetoothManager,
    private val resultCalled: AtomicBoolean,
    private val result: MethodChannel.Result
) : OnRcspActionCallback<Boolean> {

    override fun onError(device: BluetoothDevice?, error: BaseError?) {
        // The flag is claimed before posting, so a later onSuccess that shares the same flag is
        // dropped.
        if (resultCalled.compareAndSet(false, true)) {
            try {
                manager.mainHandler?.post {
                    notifyErrorResult(result)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onSuccess(device: BluetoothDevice?, data: Boolean?) {
        // 确保只调用一次回调
        if (resultCalled.compareAndSet(false, true)) {
            try {
                manager.mainHandler?.post {
                    notifySuccessResult(result)
                }
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        @JvmStatic fun notifySuccessResult(result: MethodChannel.Result) {
            result.success(0)
        }

        @JvmStatic fun notifyErrorResult(result: MethodChannel.Result) {
            result.success(-1)
        }
    }
}
