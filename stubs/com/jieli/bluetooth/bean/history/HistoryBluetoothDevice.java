// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a device in the connection history.
package com.jieli.bluetooth.bean.history;

public class HistoryBluetoothDevice {
    private String name;
    private String address;
    private int type;
    private int chipType;

    public HistoryBluetoothDevice(String name, String address, int type) {
        this.name = name;
        this.address = address;
        this.type = type;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public int getType() { return type; }
    public int getChipType() { return chipType; }
    public void setChipType(int chipType) { this.chipType = chipType; }

    @Override
    public String toString() {
        return "HistoryBluetoothDevice{name='" + name + "', address='" + address + "', type=" + type + "}";
    }
}
