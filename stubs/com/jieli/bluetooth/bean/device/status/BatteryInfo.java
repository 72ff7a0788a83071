// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a battery level report.
package com.jieli.bluetooth.bean.device.status;

public class BatteryInfo {
    private final int battery;

    public BatteryInfo(int battery) {
        this.battery = battery;
    }

    public int getBattery() { return battery; }
}
