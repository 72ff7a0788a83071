// Stand-in for the JieLi OTA SDK (vendor AAR, not served by any registry): Bluetooth events of the OTA link.
package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.model.base.BaseError;

public class BtEventCallback {
    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onError(BaseError error) {
    }
}
