// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the parameter of command 194 (device notifies its ADV info).
package com.jieli.bluetooth.bean.parameter;

public class NotifyAdvInfoParam {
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

    public int getSeq() { return seq; }
    public NotifyAdvInfoParam setSeq(int seq) { this.seq = seq; return this; }
    public int getAction() { return action; }
    public NotifyAdvInfoParam setAction(int action) { this.action = action; return this; }
    public int getVid() { return vid; }
    public NotifyAdvInfoParam setVid(int vid) { this.vid = vid; return this; }
    public int getUid() { return uid; }
    public NotifyAdvInfoParam setUid(int uid) { this.uid = uid; return this; }
    public int getPid() { return pid; }
    public NotifyAdvInfoParam setPid(int pid) { this.pid = pid; return this; }
    public String getEdrAddr() { return edrAddr; }
    public NotifyAdvInfoParam setEdrAddr(String edrAddr) { this.edrAddr = edrAddr; return this; }
    public int getDeviceType() { return deviceType; }
    public NotifyAdvInfoParam setDeviceType(int deviceType) { this.deviceType = deviceType; return this; }
    public int getVersion() { return version; }
    public NotifyAdvInfoParam setVersion(int version) { this.version = version; return this; }
    public boolean isLeftCharging() { return leftCharging; }
    public NotifyAdvInfoParam setLeftCharging(boolean v) { this.leftCharging = v; return this; }
    public int getLeftDeviceQuantity() { return leftDeviceQuantity; }
    public NotifyAdvInfoParam setLeftDeviceQuantity(int v) { this.leftDeviceQuantity = v; return this; }
    public boolean isRightCharging() { return rightCharging; }
    public NotifyAdvInfoParam setRightCharging(boolean v) { this.rightCharging = v; return this; }
    public int getRightDeviceQuantity() { return rightDeviceQuantity; }
    public NotifyAdvInfoParam setRightDeviceQuantity(int v) { this.rightDeviceQuantity = v; return this; }
    public boolean isDeviceCharging() { return deviceCharging; }
    public NotifyAdvInfoParam setDeviceCharging(boolean v) { this.deviceCharging = v; return this; }
    public int getChargingBinQuantity() { return chargingBinQuantity; }
    public NotifyAdvInfoParam setChargingBinQuantity(int v) { this.chargingBinQuantity = v; return this; }
}
