// Stand-in for the JieLi RCSP SDK listener type com.jieli.bluetooth.interfaces.bluetooth.OnBtSppListener (vendor AAR, not served by any registry):
// the methods the tree's own dispatchers call on it.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import java.util.UUID;

public interface OnBtSppListener {
    void onSppConnection(BluetoothDevice device, int status);
    void onSppDataNotify(BluetoothDevice device, UUID uuid, byte[] data);
    void onSwitchSppDevice(BluetoothDevice device);
}
