// Stand-in for the JieLi RCSP SDK's JL_BluetoothManager (vendor AAR, not served by any registry): the app-facing
// Bluetooth manager, handing on to the stand-in Bluetooth layer (BluetoothOperationImpl) and the simulated earbuds.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;

import java.util.List;

public class JL_BluetoothManager {
    private final BluetoothOperationImpl operation;

    public JL_BluetoothManager(BluetoothOperationImpl operation) {
        this.operation = operation;
    }

    public IBluetoothOperation getBluetoothOperation() { return operation; }

    public void addEventListener(BluetoothCallbackImpl listener) { operation.addEventListener(listener); }

    public void removeEventListener(BluetoothCallbackImpl listener) { operation.removeEventListener(listener); }

    /** Scans for the given time (ms); 0 when the scan started. */
    public int scan(int timeout) { return operation.startDeviceScan(timeout); }

    public int stopScan() { return operation.stopScan(); }

    public int connect(BluetoothDevice device, int way) { return operation.connectBtDevice(device, way); }

    public void disconnect(BluetoothDevice device) { operation.disconnect(device); }

    public boolean isReconnecting() { return operation.isReconnecting(); }

    public boolean isConnectedBtDevice(BluetoothDevice device) { return operation.isConnected(device); }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) { return operation.getDeviceInfo(device); }

    public BluetoothDevice getConnectedDevice() { return operation.getConnectedDevice(); }

    public List<BluetoothDevice> getConnectedDeviceList() { return operation.getConnectedDeviceList(); }

    public void switchConnectedDevice(BluetoothDevice device) { operation.switchConnectedDevice(device); }

    public List<HistoryBluetoothDevice> getHistoryBluetoothDeviceList() { return operation.getHistoryBluetoothDeviceList(); }

    public boolean isMatchDevice(String address, String other) { return DeviceAddrManager.getInstance().isMatchDevice(address, other); }

    /** Removes a history record; the callback gets the number of records left. */
    public void removeHistoryDevice(HistoryBluetoothDevice device, OnRcspActionCallback<Integer> callback) {
        boolean removed = operation.removeHistory(device);
        int left = operation.getHistoryBluetoothDeviceList().size();
        operation.getHandler().post(() -> {
            if (callback == null) return;
            if (removed) {
                callback.onSuccess(null, left);
            } else {
                callback.onError(null, new com.jieli.bluetooth.bean.base.BaseError(4097));
            }
        });
    }

    public void clearHistoryDeviceRecord() { operation.clearHistory(); }
}
