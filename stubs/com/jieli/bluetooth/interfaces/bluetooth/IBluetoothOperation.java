// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the SDK's Bluetooth operations (scan, connect, reconnect, link state).
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener;

public interface IBluetoothOperation {
    BluetoothOption getBluetoothOption();

    void registerBluetoothCallback(IBluetoothCallback callback);

    void unregisterBluetoothCallback(IBluetoothCallback callback);

    boolean isScanning();

    boolean isDeviceScanning();

    boolean isBleScanning();

    int startDeviceScan(long timeout);

    int startBLEScan(long timeout);

    int stopDeviceScan();

    int stopBLEScan();

    boolean isConnecting();

    BluetoothDevice getConnectingDevice();

    int connectBtDevice(BluetoothDevice device, int way);

    BluetoothDevice getConnectedDevice();

    boolean isConnectedBLEDevice(BluetoothDevice device);

    boolean isConnectedSppDevice(BluetoothDevice device);

    BluetoothDevice getCacheEdrDevice(BluetoothDevice device);

    BluetoothDevice getActivityBluetoothDevice();

    void setActivityBluetoothDevice(BluetoothDevice device);

    void reconnectHistoryBluetoothDevice(HistoryBluetoothDevice history, int timeout, OnReconnectHistoryRecordListener listener);
}
