// Stand-in for the JieLi RCSP SDK listener type com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback (vendor AAR, not served by any registry):
// the methods the tree's own dispatchers call on it.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.ParcelUuid;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import java.util.List;
import java.util.UUID;

public interface IBluetoothCallback {
    void onAdapterStatus(boolean isOn, boolean isAdapter);
    void onDiscoveryStatus(boolean isDiscovery, boolean isBleDiscover);
    void onDiscovery(BluetoothDevice device);
    void onDiscovery(BluetoothDevice device, BleScanMessage obj);
    void onShowDialog(BluetoothDevice device, BleScanMessage obj);
    void onConnection(BluetoothDevice device, int status);
    void onSwitchConnectedDevice(BluetoothDevice device);
    void onA2dpStatus(BluetoothDevice device, int status);
    void onHfpStatus(BluetoothDevice device, int status);
    void onSppStatus(BluetoothDevice device, int status);
    void onBrEdrConnection(BluetoothDevice device, int status);
    void onBondStatus(BluetoothDevice device, int status);
    void onBtDeviceConnectStatus(BluetoothDevice device, int status);
    void onSppDataNotification(BluetoothDevice device, byte[] bytes);
    void onDeviceVoiceData(BluetoothDevice device, byte[] bytes);
    void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData);
    void onDeviceVadEnd(BluetoothDevice device);
    void onDeviceResponse(BluetoothDevice device, CommandBase command);
    void onDeviceCommand(BluetoothDevice device, CommandBase command);
    void onDeviceData(BluetoothDevice device, byte[] bytes);
    void onBleConnection(BluetoothDevice device, int status);
    void onConnectionUpdated(BluetoothGatt bluetoothGatt, int interval, int latency, int timeout, int status);
    void onBleDataBlockChanged(BluetoothDevice device, int block, int status);
    void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data);
    void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> gattServices);
    void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int processBytes);
    void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnableNotification);
    void onError(BaseError error);
    void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] gattServices);
}
