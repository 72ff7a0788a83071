/*
 * Receives connection and error events from the OTA Bluetooth library but only passes each to the
 * base BtEventCallback, so the stored manager is never read.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.jl_bt_ota.interfaces.BtEventCallback
import com.jieli.jl_bt_ota.model.base.BaseError

class ConnectionEventCallback(
    private val manager: BluetoothManager
) : BtEventCallback() {

    override fun onConnection(device: BluetoothDevice?, status: Int) {
        super.onConnection(device, status)
    }

    override fun onError(error: BaseError?) {
        super.onError(error)
    }
}
