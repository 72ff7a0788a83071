// Stand-in for the JieLi OTA SDK (vendor AAR, not served by any registry): the options of a firmware update.
package com.jieli.jl_bt_ota.model;

public class BluetoothOption {
    private String firmwareFilePath;

    public String getFirmwareFilePath() { return firmwareFilePath; }

    public void setFirmwareFilePath(String firmwareFilePath) { this.firmwareFilePath = firmwareFilePath; }
}
