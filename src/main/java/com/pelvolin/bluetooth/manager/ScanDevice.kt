/*
 * Holds a scanned Bluetooth device together with its scan message and its mutable connection
 * fields.
 */
package com.pelvolin.bluetooth.manager

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import com.jieli.bluetooth.bean.BleScanMessage

/**
 * 蓝牙设备信息
 *
 */
data class ScanDevice(val device: BluetoothDevice, val message: BleScanMessage) {
    /**
     * 连接状态
     */
    var connection = BluetoothProfile.STATE_DISCONNECTED
    var connectingDevice: BluetoothDevice? = null

    /**
     * Equality and hash use only device, so the same device scanned again with a new message or
     * state counts as a duplicate.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScanDevice

        return device == other.device
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }

}
