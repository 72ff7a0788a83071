// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): what to delete on which device; way 0 by
// cluster, way 1 by name.
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

public class DeleteFileParam {
    private final BluetoothDevice device;
    private final int way;

    public DeleteFileParam(BluetoothDevice device, int way) {
        this.device = device;
        this.way = way;
    }

    public BluetoothDevice getDevice() { return device; }
    public int getWay() { return way; }
}
