// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a scan result's advertisement data.
package com.jieli.bluetooth.bean;

public class BleScanMessage {
    private int rssi;
    private int seq;
    private int action;
    private int vid;
    private int uid;
    private int pid;
    private String edrAddr;
    private int deviceType;
    private int version;
    private boolean leftCharging;
    private int leftDeviceQuantity;
    private boolean rightCharging;
    private int rightDeviceQuantity;
    private boolean deviceCharging;
    private int chargingBinQuantity;
    private boolean ota;
    private String otaBleAddress;

    public int getRssi() { return rssi; }
    public BleScanMessage setRssi(int rssi) { this.rssi = rssi; return this; }
    public int getSeq() { return seq; }
    public BleScanMessage setSeq(int seq) { this.seq = seq; return this; }
    public int getAction() { return action; }
    public BleScanMessage setAction(int action) { this.action = action; return this; }
    public int getVid() { return vid; }
    public BleScanMessage setVid(int vid) { this.vid = vid; return this; }
    public int getUid() { return uid; }
    public BleScanMessage setUid(int uid) { this.uid = uid; return this; }
    public int getPid() { return pid; }
    public BleScanMessage setPid(int pid) { this.pid = pid; return this; }
    public String getEdrAddr() { return edrAddr; }
    public BleScanMessage setEdrAddr(String edrAddr) { this.edrAddr = edrAddr; return this; }
    public int getDeviceType() { return deviceType; }
    public BleScanMessage setDeviceType(int deviceType) { this.deviceType = deviceType; return this; }
    public int getVersion() { return version; }
    public BleScanMessage setVersion(int version) { this.version = version; return this; }
    public boolean isLeftCharging() { return leftCharging; }
    public BleScanMessage setLeftCharging(boolean leftCharging) { this.leftCharging = leftCharging; return this; }
    public int getLeftDeviceQuantity() { return leftDeviceQuantity; }
    public BleScanMessage setLeftDeviceQuantity(int q) { this.leftDeviceQuantity = q; return this; }
    public boolean isRightCharging() { return rightCharging; }
    public BleScanMessage setRightCharging(boolean rightCharging) { this.rightCharging = rightCharging; return this; }
    public int getRightDeviceQuantity() { return rightDeviceQuantity; }
    public BleScanMessage setRightDeviceQuantity(int q) { this.rightDeviceQuantity = q; return this; }
    public boolean isDeviceCharging() { return deviceCharging; }
    public BleScanMessage setDeviceCharging(boolean deviceCharging) { this.deviceCharging = deviceCharging; return this; }
    public int getChargingBinQuantity() { return chargingBinQuantity; }
    public BleScanMessage setChargingBinQuantity(int q) { this.chargingBinQuantity = q; return this; }
    /**
     * Nothing in this stub sets ota, so this always answers false, whatever a device advertises.
     */
    public boolean isOTA() { return ota; }
    public String getOtaBleAddress() { return otaBleAddress; }
    public BleScanMessage setOtaBleAddress(String otaBleAddress) { this.otaBleAddress = otaBleAddress; return this; }

    @Override
    public String toString() {
        return "BleScanMessage{rssi=" + rssi + ", pid=" + pid + ", vid=" + vid + ", ota=" + ota + "}";
    }
}
