// Stand-in for the JieLi RCSP SDK class BluetoothCallbackImpl (vendor AAR, not served by any registry):
// empty bodies of both Bluetooth listener types, so a caller overrides only what it uses.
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

public class BluetoothCallbackImpl implements IBluetoothCallback, IBluetoothEventListener {
    public void onAdapterStatus(boolean isOn, boolean isAdapter) {
    }

    public void onDiscoveryStatus(boolean isDiscovery, boolean isBleDiscover) {
    }

    public void onDiscovery(BluetoothDevice device) {
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage obj) {
    }

    public void onShowDialog(BluetoothDevice device, BleScanMessage obj) {
    }

    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }

    public void onA2dpStatus(BluetoothDevice device, int status) {
    }

    public void onHfpStatus(BluetoothDevice device, int status) {
    }

    public void onSppStatus(BluetoothDevice device, int status) {
    }

    public void onBrEdrConnection(BluetoothDevice device, int status) {
    }

    public void onBondStatus(BluetoothDevice device, int status) {
    }

    public void onBtDeviceConnectStatus(BluetoothDevice device, int status) {
    }

    public void onSppDataNotification(BluetoothDevice device, byte[] bytes) {
    }

    public void onDeviceVoiceData(BluetoothDevice device, byte[] bytes) {
    }

    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
    }

    public void onDeviceVadEnd(BluetoothDevice device) {
    }

    public void onDeviceResponse(BluetoothDevice device, CommandBase command) {
    }

    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
    }

    public void onDeviceData(BluetoothDevice device, byte[] bytes) {
    }

    public void onBleConnection(BluetoothDevice device, int status) {
    }

    public void onConnectionUpdated(BluetoothGatt bluetoothGatt, int interval, int latency, int timeout, int status) {
    }

    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
    }

    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }

    public void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> gattServices) {
    }

    public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int processBytes) {
    }

    public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnableNotification) {
    }

    public void onError(BaseError error) {
    }

    public void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] gattServices) {
    }

}
