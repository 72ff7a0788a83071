/*
 * Acts both as a listener registry, through BaseCbManager, and as an OnBtBleListener itself, so an
 * event source can report to it as if to one listener. Each override wraps its arguments in a
 * notifier object, with a small type number telling that notifier which event it carries, and
 * passes it to callbackEvent. The static notify methods deliver one event to one listener, as
 * BleNotificationStatusNotifier does for notification status. Several notifier classes are shared
 * by two events and told apart only by that type number.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;

import java.util.UUID;

/**
 * Sends BLE events to every registered listener.
 */
public class OnBtBleListenerHelper extends BaseCbManager<OnBtBleListener> implements OnBtBleListener {

    /**
     * This dispatches to a single listener; a null listener throws NullPointerException, and the
     * other notify methods behave the same way.
     */
    public static void notifyBleStatus(BluetoothDevice device, int status, OnBtBleListener listener) {
        listener.onBleStatus(device, status);
    }

    public static void notifyBleEvent(BluetoothDevice device, int event, OnBtBleListener listener) {
        listener.onBleEvent(device, event);
    }

    public static void notifyBleDataBlockChanged(BluetoothDevice device, int block, int status, OnBtBleListener listener) {
        listener.onBleDataBlockChanged(device, block, status);
    }

    public static void notifySwitchBleDevice(BluetoothDevice device, OnBtBleListener listener) {
        listener.onSwitchBleDevice(device);
    }

    /**
     * Status comes before mtu here, but the listener method takes mtu before status, so a caller
     * must pass status as the second argument; notifyReadRemoteRssi has the same order.
     */
    public static void notifyMtuChanged(BluetoothGatt gatt, int status, int mtu, OnBtBleListener listener) {
        listener.onMtuChanged(gatt, mtu, status);
    }

    public static void notifyReadRemoteRssi(BluetoothGatt gatt, int status, int rssi, OnBtBleListener listener) {
        listener.onReadRemoteRssi(gatt, rssi, status);
    }

    public static void notifyCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, OnBtBleListener listener) {
        listener.onCharacteristicRead(gatt, characteristic, status);
    }

    public static void notifyCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, OnBtBleListener listener) {
        listener.onCharacteristicWrite(gatt, characteristic, status);
    }

    public static void notifyConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status, OnBtBleListener listener) {
        listener.onConnectionUpdated(gatt, interval, latency, timeout, status);
    }

    public static void notifyServicesDiscovered(BluetoothGatt gatt, int status, OnBtBleListener listener) {
        listener.onServicesDiscovered(gatt, status);
    }

    public static void notifyReliableWriteCompleted(BluetoothGatt gatt, int status, OnBtBleListener listener) {
        listener.onReliableWriteCompleted(gatt, status);
    }

    public static void notifyBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, OnBtBleListener listener) {
        listener.onBleDataNotification(device, serviceUuid, characteristicUuid, data);
    }

    public static void notifyBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status, OnBtBleListener listener) {
        listener.onBleWriteStatus(device, serviceUuid, characteristicUuid, data, status);
    }

    public static void notifyBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean enabled, OnBtBleListener listener) {
        listener.onBleNotificationStatus(device, serviceUuid, characteristicUuid, enabled);
    }

    @Override
    public void onBleStatus(BluetoothDevice device, int status) {
        // Status and event share DeviceIntEventCallback and differ only in the type value, 3 for
        // status and 4 for event.
        callbackEvent(new DeviceIntEventCallback(device, status, 3));
    }

    @Override
    public void onBleEvent(BluetoothDevice device, int event) {
        callbackEvent(new DeviceIntEventCallback(device, event, 4));
    }

    @Override
    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        callbackEvent(new DeviceIntNotifier(device, block, status, 0));
    }

    @Override
    public void onSwitchBleDevice(BluetoothDevice device) {
        callbackEvent(new DeviceListenerNotifier(device, 0));
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // GattCallbackNotifier takes status first and the value second; type 0 is used here for
        // MTU and 1 in onReadRemoteRssi, so an MTU of 247 with status 0 becomes
        // GattCallbackNotifier(0, 247, 0, gatt).
        callbackEvent(new GattCallbackNotifier(status, mtu, 0, gatt));
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        callbackEvent(new GattCallbackNotifier(status, rssi, 1, gatt));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Type 0 is used for a characteristic read and 1 in onCharacteristicWrite.
        callbackEvent(new GattCharacteristicNotifier(gatt, characteristic, status, 0));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        callbackEvent(new GattCharacteristicNotifier(gatt, characteristic, status, 1));
    }

    @Override
    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
        callbackEvent(new GattIntNotifier(gatt, interval, latency, timeout, status, 0));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Type 0 is used for service discovery and 1 in onReliableWriteCompleted.
        callbackEvent(new GattStatusNotifier(gatt, status, 0));
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        callbackEvent(new GattStatusNotifier(gatt, status, 1));
    }

    @Override
    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        callbackEvent(new GattUuidNotifier(device, serviceUuid, characteristicUuid, data, 0));
    }

    @Override
    public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status) {
        callbackEvent(new UuidDataNotifier(device, serviceUuid, characteristicUuid, data, status, 0));
    }

    @Override
    public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean enabled) {
        // Type 0 makes the notifier deliver this event through notifyBleNotificationStatus to each
        // OnBtBleListener it is given.
        callbackEvent(new BleNotificationStatusNotifier(device, serviceUuid, characteristicUuid, enabled, 0));
    }
}
