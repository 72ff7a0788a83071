// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the earbuds' settings and status (ADV info).
package com.jieli.bluetooth.bean.response;

import java.util.List;

public class ADVInfoResponse {
    private int pid;
    private int vid;
    private int uid;
    private int leftDeviceQuantity;
    private boolean leftCharging;
    private int rightDeviceQuantity;
    private boolean rightCharging;
    private int chargingBinQuantity;
    private boolean deviceCharging;
    private String deviceName;
    private int micChannel;
    private int workModel;
    private int inEarSettings;
    private String language;
    private int[] modes;
    private List<KeySettings> keySettingsList;
    private List<LedSettings> ledSettingsList;

    public int getPid() { return pid; }
    public void setPid(int pid) { this.pid = pid; }
    public int getVid() { return vid; }
    public void setVid(int vid) { this.vid = vid; }
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public int getLeftDeviceQuantity() { return leftDeviceQuantity; }
    public void setLeftDeviceQuantity(int v) { this.leftDeviceQuantity = v; }
    public boolean isLeftCharging() { return leftCharging; }
    public void setLeftCharging(boolean v) { this.leftCharging = v; }
    public int getRightDeviceQuantity() { return rightDeviceQuantity; }
    public void setRightDeviceQuantity(int v) { this.rightDeviceQuantity = v; }
    public boolean isRightCharging() { return rightCharging; }
    public void setRightCharging(boolean v) { this.rightCharging = v; }
    public int getChargingBinQuantity() { return chargingBinQuantity; }
    public void setChargingBinQuantity(int v) { this.chargingBinQuantity = v; }
    public boolean isDeviceCharging() { return deviceCharging; }
    public void setDeviceCharging(boolean v) { this.deviceCharging = v; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public int getMicChannel() { return micChannel; }
    public void setMicChannel(int micChannel) { this.micChannel = micChannel; }
    public int getWorkModel() { return workModel; }
    public void setWorkModel(int workModel) { this.workModel = workModel; }
    public int getInEarSettings() { return inEarSettings; }
    public void setInEarSettings(int inEarSettings) { this.inEarSettings = inEarSettings; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public int[] getModes() { return modes; }
    public void setModes(int[] modes) { this.modes = modes; }
    public List<KeySettings> getKeySettingsList() { return keySettingsList; }
    public void setKeySettingsList(List<KeySettings> list) { this.keySettingsList = list; }
    public List<LedSettings> getLedSettingsList() { return ledSettingsList; }
    public void setLedSettingsList(List<LedSettings> list) { this.ledSettingsList = list; }

    public static class KeySettings {
        private Integer keyNum;
        private Integer action;
        private Integer function;

        public Integer getKeyNum() { return keyNum; }
        public KeySettings setKeyNum(Integer keyNum) { this.keyNum = keyNum; return this; }
        public Integer getAction() { return action; }
        public KeySettings setAction(Integer action) { this.action = action; return this; }
        public Integer getFunction() { return function; }
        public KeySettings setFunction(Integer function) { this.function = function; return this; }
    }

    public static class LedSettings {
        private Integer scene;
        private Integer effect;

        public LedSettings(Integer scene, Integer effect) {
            this.scene = scene;
            this.effect = effect;
        }

        public Integer getScene() { return scene; }
        public Integer getEffect() { return effect; }
    }
}
