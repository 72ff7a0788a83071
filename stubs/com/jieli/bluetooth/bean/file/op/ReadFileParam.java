// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): read a big file of the device's SD card
// (a path under its root) into a local file.
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

public class ReadFileParam {
    private final BluetoothDevice device;
    private final String filePath;
    private final String savePath;

    public ReadFileParam(BluetoothDevice device, String filePath, String savePath) {
        this.device = device;
        this.filePath = filePath;
        this.savePath = savePath;
    }

    public BluetoothDevice getDevice() { return device; }
    public String getFilePath() { return filePath; }
    public String getSavePath() { return savePath; }
}
