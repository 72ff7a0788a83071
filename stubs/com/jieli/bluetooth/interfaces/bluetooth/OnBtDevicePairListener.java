// Stand-in for the JieLi RCSP SDK listener type com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener (vendor AAR, not served by any registry):
// the methods the tree's own dispatchers call on it.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import com.jieli.bluetooth.bean.base.BaseError;

public interface OnBtDevicePairListener {
    void onAdapterStatus(boolean enable, boolean isBle);
    void onBtDeviceBond(BluetoothDevice device, int status);
    void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids);
    void onPairError(BluetoothDevice device, BaseError error);
}
