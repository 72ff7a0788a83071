// Stand-in for the JieLi RCSP SDK listener class OnRcspCallback (vendor AAR, not served by any registry):
// the RCSP link events OnRcspCallbackManager hands on; empty bodies so callers override only what they use.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public class OnRcspCallback {
    public void onConnectStateChange(BluetoothDevice device, int status) {
    }

    public void onRcspCommand(BluetoothDevice device, CommandBase command) {
    }

    public void onRcspDataCmd(BluetoothDevice device, CommandBase command) {
    }

    public void onRcspError(BluetoothDevice device, BaseError error) {
    }

    public void onRcspInit(BluetoothDevice device, int status) {
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }
}
