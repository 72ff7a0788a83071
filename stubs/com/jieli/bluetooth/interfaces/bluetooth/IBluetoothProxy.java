// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): writes bytes to a device's link.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IBluetoothProxy {
    boolean sendDataToDevice(BluetoothDevice device, byte[] data);
}
