/*
 * Wraps a stored history entry with the BluetoothDevice resolved from its address, and treats
 * entries as equal when they resolve to the same device.
 */
package com.pelvolin.bluetooth.manager

import android.bluetooth.BluetoothDevice

import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice
import com.jieli.bluetooth.utils.BluetoothUtil

data class HistoryDevice(
    val history: HistoryBluetoothDevice
){


    /**
     * When the lookup gives null, all such entries compare equal and hash to 0.
     */
    val device: BluetoothDevice? = BluetoothUtil.getRemoteDevice(history.address)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HistoryDevice
        return device == other.device
    }

    override fun hashCode(): Int {
        return device?.hashCode() ?: 0
    }

    /**
     * Outside equals and hashCode, so changing it keeps set membership.
     */
    var connection = 0

}
