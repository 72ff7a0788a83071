// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): create a big file on the device's SD card
// (a path under its root) from a local file.
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

public class CreateFileParam {
    private final BluetoothDevice device;
    private final String localPath;
    private final String filePath;

    public CreateFileParam(BluetoothDevice device, String localPath, String filePath) {
        this.device = device;
        this.localPath = localPath;
        this.filePath = filePath;
    }

    public BluetoothDevice getDevice() { return device; }
    public String getLocalPath() { return localPath; }
    public String getFilePath() { return filePath; }
}
