// Stand-in for the JieLi RCSP SDK listener type com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener (vendor AAR, not served by any registry):
// the methods the tree's own dispatchers call on it.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

public interface ITwsEventListener {
    void onTwsStatusChange(final BluetoothDevice device, final boolean isOnline);
    void onDeviceBroadcast(final BluetoothDevice device, final DevBroadcastMsg msg);
    void onDeviceSettingsInfo(final BluetoothDevice device, final int targetType, final ADVInfoResponse response);
    void onDeviceRequestOp(final BluetoothDevice device, final int op);
}
