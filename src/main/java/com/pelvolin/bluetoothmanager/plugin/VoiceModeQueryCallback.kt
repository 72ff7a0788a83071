/*
 * Receives the outcome of a Boolean RCSP action and discards it; neither handler reads its
 * arguments, and the manager passed in is only held.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback

class VoiceModeQueryCallback(
    private val manager: BluetoothManager
) : OnRcspActionCallback<Boolean> {

    override fun onError(device: BluetoothDevice?, error: BaseError?) {
    }

    override fun onSuccess(device: BluetoothDevice?, success: Boolean?) {
    }
}
