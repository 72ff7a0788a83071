/*
 * Describes one pending write: the target device, service and characteristic UUIDs, the payload
 * and a status code. All fields can be replaced through chained setters. Equality uses only device
 * and UUIDs, so two tasks aimed at the same characteristic of the same device compare equal
 * whatever their data or status.
 */
package com.jieli.bluetooth.bean.ble;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;
import java.util.UUID;

public class BleSendTask {
    private BluetoothDevice mDevice;
    private UUID serviceUUID;
    private UUID characteristicUUID;
    private byte[] data;
    /**
     * Starts at -1 until setStatus stores another value.
     */
    private int status = -1;

    public BleSendTask(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        this.mDevice = device;
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.data = data;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public byte[] getData() {
        return data;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public int getStatus() {
        return status;
    }

    public BleSendTask setCharacteristicUUID(UUID characteristicUUID) {
        this.characteristicUUID = characteristicUUID;
        return this;
    }

    public BleSendTask setData(byte[] data) {
        this.data = data;
        return this;
    }

    public BleSendTask setDevice(BluetoothDevice device) {
        this.mDevice = device;
        return this;
    }

    public BleSendTask setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
        return this;
    }

    public BleSendTask setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Returns false whenever this task has a null device or UUID, even when compared with itself;
     * otherwise all three targets must match, while data and status are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BleSendTask)) return false;
        BleSendTask task = (BleSendTask) obj;
        return mDevice != null && serviceUUID != null && characteristicUUID != null
                && mDevice.equals(task.getDevice()) && serviceUUID.equals(task.getServiceUUID())
                && characteristicUUID.equals(task.getCharacteristicUUID());
    }

    /**
     * With any target field null, falls back to identity hashing, in line with equals never
     * matching such a task; otherwise sums the three hashes.
     */
    @Override
    public int hashCode() {
        if (mDevice == null || serviceUUID == null || characteristicUUID == null) {
            return super.hashCode();
        }
        return mDevice.hashCode() + serviceUUID.hashCode() + characteristicUUID.hashCode();
    }

    /**
     * Prints the payload as a list of signed byte values through Arrays.toString.
     */
    @Override
    public String toString() {
        return "BleSendTask{" +
                "mDevice=" + mDevice +
                ", serviceUUID=" + serviceUUID +
                ", characteristicUUID=" + characteristicUUID +
                ", data=" + Arrays.toString(data) +
                ", status=" + status +
                '}';
    }
}
