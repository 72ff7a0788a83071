// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): what the connected earbuds report about themselves.
package com.jieli.bluetooth.bean.device;

import com.jieli.bluetooth.bean.device.alarm.DefaultAlarmBell;

import java.util.List;

/**
 * A plain mutable holder: each field keeps the Java default (null or 0) until it is set. The
 * alarm-bell getter and setter hand over the list reference itself, not a copy.
 */
public class DeviceInfo {
    private String versionName;
    private int versionCode;
    private String protocolVersion;
    private String edrAddr;
    private String bleAddr;
    private int edrStatus;
    private String name;
    private String license;
    private int volume;
    private int maxVol;
    private int quantity;
    private int sdkType;
    private List<DefaultAlarmBell> alarmDefaultBells;

    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getProtocolVersion() { return protocolVersion; }
    public void setProtocolVersion(String protocolVersion) { this.protocolVersion = protocolVersion; }
    public String getEdrAddr() { return edrAddr; }
    public void setEdrAddr(String edrAddr) { this.edrAddr = edrAddr; }
    public String getBleAddr() { return bleAddr; }
    public void setBleAddr(String bleAddr) { this.bleAddr = bleAddr; }
    public int getEdrStatus() { return edrStatus; }
    public void setEdrStatus(int edrStatus) { this.edrStatus = edrStatus; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLicense() { return license; }
    public void setLicense(String license) { this.license = license; }
    public int getVolume() { return volume; }
    public void setVolume(int volume) { this.volume = volume; }
    public int getMaxVol() { return maxVol; }
    public void setMaxVol(int maxVol) { this.maxVol = maxVol; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public int getSdkType() { return sdkType; }
    public void setSdkType(int sdkType) { this.sdkType = sdkType; }
    public List<DefaultAlarmBell> getAlarmDefaultBells() { return alarmDefaultBells; }
    public void setAlarmDefaultBells(List<DefaultAlarmBell> bells) { this.alarmDefaultBells = bells; }
}
