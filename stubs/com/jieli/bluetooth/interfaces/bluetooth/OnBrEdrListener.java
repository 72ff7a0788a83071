// Stand-in for the JieLi RCSP SDK listener type com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener (vendor AAR, not served by any registry):
// the methods the tree's own dispatchers call on it.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

public interface OnBrEdrListener {
    void onA2dpStatus(BluetoothDevice device, int status);
    void onBrEdrConnection(BluetoothDevice device, int status);
    void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids);
    void onEdrService(boolean regOrUnreg, int profile, BluetoothProfile proxy);
    void onHfpStatus(BluetoothDevice device, int status);
}
