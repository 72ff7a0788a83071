// Stand-in for the JieLi RCSP SDK listener type com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener (vendor AAR, not served by any registry):
// the methods the tree's own dispatchers call on it.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface IBluetoothEventListener {
    void onAdapterStatus(boolean isOn, boolean isConnected);
    void onDiscoveryStatus(boolean isDiscovery, boolean isBleDiscover);
    void onConnection(BluetoothDevice device, int status);
    void onHfpStatus(BluetoothDevice device, int status);
    void onSppStatus(BluetoothDevice device, int status);
    void onDiscovery(BluetoothDevice device);
    void onDiscovery(BluetoothDevice device, BleScanMessage obj);
    void onShowDialog(BluetoothDevice device, BleScanMessage obj);
    void onSwitchConnectedDevice(BluetoothDevice device);
    void onA2dpStatus(BluetoothDevice device, int status);
    void onDeviceCommand(BluetoothDevice device, CommandBase command);
    void onBondStatus(BluetoothDevice device, int status);
    void onDeviceData(BluetoothDevice device, byte[] bytes);
    void onDeviceVoiceData(BluetoothDevice device, byte[] bytes);
    void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData);
    void onDeviceResponse(BluetoothDevice device, CommandBase command);
    void onDeviceVadEnd(BluetoothDevice device);
    void onError(BaseError error);
}
