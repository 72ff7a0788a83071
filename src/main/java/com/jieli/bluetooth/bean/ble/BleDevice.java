/*
 * Tracks the runtime state of one BLE link: the remote device, the connection options it was
 * opened with, its GATT handle, MTU, connection state, an in-use flag and a reconnect counter.
 * setConnection ties these together, resetting the reconnect counter on connect and clearing the
 * in-use flag for every other state. Equality follows the BluetoothDevice alone, so one instance
 * per remote device can be found in collections.
 */
package com.jieli.bluetooth.bean.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import androidx.annotation.IntRange;

import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.utils.BluetoothUtil;

public class BleDevice {
    private final BluetoothDevice device;
    private final BleConnectParam param;
    private BluetoothGatt bluetoothGatt;
    @IntRange(from = 20, to = 509)
    private int bleMtu = 20;
    /**
     * Connection state code; only the value 1 counts as connected in isConnected and
     * setConnection.
     */
    private int connection = 0;
    private boolean isUsing;
    private long connectTime;
    private int reconnectCount;

    public BleDevice(BluetoothDevice device, BleConnectParam param) {
        this.device = device;
        this.param = param;
    }

    public int getBleMtu() {
        return bleMtu;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public int getConnection() {
        return connection;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BleConnectParam getParam() {
        return param;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    /**
     * True when the transport option is BR/EDR rather than LE.
     */
    public boolean isConnectATT() {
        return getParam().getTransport() == BluetoothDevice.TRANSPORT_BREDR;
    }

    public boolean isConnected() {
        return connection == 1;
    }

    /**
     * Not a pure query: each call increments reconnectCount before comparing it with RETRY_TIMES,
     * so it should be called once per reconnect attempt.
     */
    public boolean isOverReconnectLimit() {
        reconnectCount++;
        return reconnectCount >= BluetoothConstant.RETRY_TIMES;
    }

    public boolean isUsing() {
        return isUsing;
    }

    @SuppressLint("Range")
    public BleDevice setBleMtu(@IntRange(from = 20, to = 509) int bleMtu) {
        // Values of 128 and above are stored 6 lower and smaller ones unchanged: 509 becomes 503,
        // 128 becomes 122, 100 stays 100.
        this.bleMtu = bleMtu >= 128 ? bleMtu - 6 : bleMtu;
        return this;
    }

    public BleDevice setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
        return this;
    }

    public BleDevice setConnectTime(long connectTime) {
        this.connectTime = connectTime;
        return this;
    }

    public BleDevice setConnection(int connection) {
        this.connection = connection;
        if (connection == 1) {
            this.reconnectCount = 0;
        } else {
            setUsing(false);
        }
        return this;
    }

    public BleDevice setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
        return this;
    }

    public BleDevice setUsing(boolean using) {
        isUsing = using;
        return this;
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "device=" + device +
                ", \nparam=" + param +
                ", \nbluetoothGatt=" + bluetoothGatt +
                ", bleMtu=" + bleMtu +
                ", connection=" + BluetoothUtil.printBtConnection(connection) +
                ", isUsing=" + isUsing +
                '}';
    }

    /**
     * Matches on the wrapped BluetoothDevice only, ignoring GATT handle, MTU and connection state.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BleDevice)) return false;
        BleDevice device1 = (BleDevice) obj;
        return this.device.equals(device1.device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }
}
