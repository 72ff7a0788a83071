// Stand-in for the JieLi RCSP SDK listener type com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener (vendor AAR, not served by any registry):
// the methods the tree's own dispatchers call on it.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;

public interface OnBtDiscoveryListener {
    void onDiscoveryDevice(BluetoothDevice device, BleScanMessage message);
    void onDiscoveryError(BaseError error);
    void onDiscoveryStatusChange(boolean start, boolean isBleScan);
    void onShowProductDialog(BluetoothDevice bluetoothDevice, BleScanMessage message);
}
