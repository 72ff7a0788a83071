// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry): a storage of a device (index 0 SD card,
// index 3 flash).
package com.jieli.filebrowse.bean;

import android.bluetooth.BluetoothDevice;

public class SDCardBean {
    public static final int SD_CARD = 0;
    public static final int FLASH = 3;

    public BluetoothDevice device;
    public int devHandle;
    public int index;
    public boolean online;
    public String name;

    public SDCardBean(BluetoothDevice device, int index, int devHandle, String name) {
        this.device = device;
        this.index = index;
        this.devHandle = devHandle;
        this.name = name;
        this.online = true;
    }

    @Override
    public String toString() {
        return "SDCardBean{" + name + ", index=" + index + ", devHandle=" + devHandle + ", online=" + online + "}";
    }
}
