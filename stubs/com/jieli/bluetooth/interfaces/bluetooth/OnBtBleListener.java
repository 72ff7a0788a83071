// Stand-in for the JieLi RCSP SDK listener type OnBtBleListener (vendor AAR, not served by any registry):
// the BLE events the tree's OnBtBleListenerHelper hands on.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public interface OnBtBleListener {
    void onBleStatus(BluetoothDevice device, int status);
    void onBleEvent(BluetoothDevice device, int event);
    void onBleDataBlockChanged(BluetoothDevice device, int block, int status);
    void onSwitchBleDevice(BluetoothDevice device);
    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);
    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);
    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status);
    void onServicesDiscovered(BluetoothGatt gatt, int status);
    void onReliableWriteCompleted(BluetoothGatt gatt, int status);
    void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data);
    void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status);
    void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean enabled);
}
