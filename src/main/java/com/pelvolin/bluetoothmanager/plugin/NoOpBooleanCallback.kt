/*
 * Satisfies the RCSP action callback for a Boolean result and discards both outcomes, so passing
 * it makes the action fire-and-forget; the stored manager is never read.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback

class NoOpBooleanCallback(
    private val manager: BluetoothManager
) : OnRcspActionCallback<Boolean> {

    override fun onError(device: BluetoothDevice?, error: BaseError?) {
    }

    override fun onSuccess(device: BluetoothDevice?, success: Boolean?) {
    }
}
