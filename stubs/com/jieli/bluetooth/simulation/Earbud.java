// Stand-in for one pair of earbuds (a device, not to be had here): keeps its state, answers commands from it and
// sends what earbuds send by themselves (custom command 255, ADV notify 194, ADV op request 196, system info 9).
package com.jieli.bluetooth.simulation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.UpdateSysInfoCmd;
import com.jieli.bluetooth.bean.command.configuration.GetDevConfigureCmd;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.command.ota.FirmwareBlockCmd;
import com.jieli.bluetooth.bean.command.translation.TranslationModeCmd;
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.tws.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.alarm.DefaultAlarmBell;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.parameter.UpdateSysInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.translation.CacheBufInfo;
import com.jieli.bluetooth.bean.translation.TranslationMode;
import com.jieli.bluetooth.utils.BluetoothUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Earbud {
    public static final int[] EQ_FREQS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    public static final int CACHE_SIZE = 4096;

    public final String address;
    public volatile String name;
    public volatile int rssi;
    public int vid = 0x05D6;
    public int uid = 0x0001;
    public int pid = 0x0021;
    public String versionName = "1.0.0";
    public int versionCode = 1;
    public String protocolVersion = "1.0";
    public int sdkType = 4;
    public String license = "JL-SIM";
    public int volume = 8;
    public int maxVol = 15;
    public int leftBattery = 80;
    public int rightBattery = 78;
    public int caseBattery = 60;
    public boolean leftCharging;
    public boolean rightCharging;
    public boolean caseCharging = true;
    public String language = "en";
    public int micChannel = 1;
    public int workModel = 1;
    public int inEarSettings = 1;
    public int[] modes = {0, 1, 2};
    public boolean supportTranslation = true;

    private EqInfo eqInfo = new EqInfo(0, new byte[EQ_FREQS.length], EQ_FREQS.clone());
    private final List<ADVInfoResponse.KeySettings> keySettings = new ArrayList<>();
    private final List<ADVInfoResponse.LedSettings> ledSettings = new ArrayList<>();
    private final VoiceMode voiceMode = new VoiceMode();
    private final List<DefaultAlarmBell> bells = Arrays.asList(
            new DefaultAlarmBell(1, "Morning"), new DefaultAlarmBell(2, "Chime"), new DefaultAlarmBell(3, "Birds"));
    private int auditioningBell = -1;
    private TranslationMode translationMode = new TranslationMode(0);
    public final EarbudTranslation translation = new EarbudTranslation(this);
    private final List<byte[]> customCommands = new ArrayList<>();
    public final EarbudFirmware firmware = new EarbudFirmware();

    Earbud(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        for (int key = 1; key <= 2; key++) {
            for (int action = 1; action <= 2; action++) {
                keySettings.add(new ADVInfoResponse.KeySettings().setKeyNum(key).setAction(action).setFunction(action));
            }
        }
        ledSettings.add(new ADVInfoResponse.LedSettings(1, 1));
        voiceMode.setMode(0);
        voiceMode.setLeftMax(10);
        voiceMode.setRightMax(10);
    }

    public BluetoothDevice device() {
        return BluetoothUtil.getRemoteDevice(address);
    }

    public BleScanMessage scanMessage() {
        return new BleScanMessage().setRssi(rssi).setVid(vid).setUid(uid).setPid(pid).setEdrAddr(address)
                .setLeftDeviceQuantity(leftBattery).setLeftCharging(leftCharging)
                .setRightDeviceQuantity(rightBattery).setRightCharging(rightCharging)
                .setChargingBinQuantity(caseBattery).setDeviceCharging(caseCharging);
    }

    /** What the earbuds report on connection (the alarm bells are read separately). */
    public synchronized DeviceInfo deviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.setName(name);
        info.setEdrAddr(address);
        info.setBleAddr(address);
        info.setEdrStatus(1);
        info.setVersionName(versionName);
        info.setVersionCode(versionCode);
        info.setProtocolVersion(protocolVersion);
        info.setLicense(license);
        info.setVolume(volume);
        info.setMaxVol(maxVol);
        info.setQuantity(Math.min(leftBattery, rightBattery));
        info.setSdkType(sdkType);
        return info;
    }

    public synchronized ADVInfoResponse advInfo() {
        ADVInfoResponse adv = new ADVInfoResponse();
        adv.setPid(pid);
        adv.setVid(vid);
        adv.setUid(uid);
        adv.setLeftDeviceQuantity(leftBattery);
        adv.setLeftCharging(leftCharging);
        adv.setRightDeviceQuantity(rightBattery);
        adv.setRightCharging(rightCharging);
        adv.setChargingBinQuantity(caseBattery);
        adv.setDeviceCharging(caseCharging);
        adv.setDeviceName(name);
        adv.setMicChannel(micChannel);
        adv.setWorkModel(workModel);
        adv.setInEarSettings(inEarSettings);
        adv.setLanguage(language);
        adv.setModes(modes.clone());
        List<ADVInfoResponse.KeySettings> keys = new ArrayList<>();
        for (ADVInfoResponse.KeySettings k : keySettings) {
            keys.add(new ADVInfoResponse.KeySettings().setKeyNum(k.getKeyNum()).setAction(k.getAction()).setFunction(k.getFunction()));
        }
        adv.setKeySettingsList(keys);
        adv.setLedSettingsList(new ArrayList<>(ledSettings));
        return adv;
    }

    /** A key setting replaces the one with the same key and action, or is added. */
    public synchronized void configKeySettings(List<ADVInfoResponse.KeySettings> list) {
        for (ADVInfoResponse.KeySettings set : list) {
            ADVInfoResponse.KeySettings found = null;
            for (ADVInfoResponse.KeySettings k : keySettings) {
                if (java.util.Objects.equals(k.getKeyNum(), set.getKeyNum()) && java.util.Objects.equals(k.getAction(), set.getAction())) {
                    found = k;
                }
            }
            if (found != null) {
                found.setFunction(set.getFunction());
            } else {
                keySettings.add(new ADVInfoResponse.KeySettings().setKeyNum(set.getKeyNum()).setAction(set.getAction()).setFunction(set.getFunction()));
            }
        }
    }

    public synchronized void configEq(EqInfo eq) {
        eqInfo = new EqInfo(eq.getMode(), eq.getValue().clone(), eq.getFreqs().clone()).setDynamic(eq.isDynamic());
    }

    public synchronized EqInfo eqInfo() {
        return new EqInfo(eqInfo.getMode(), eqInfo.getValue().clone(), eqInfo.getFreqs().clone()).setDynamic(eqInfo.isDynamic());
    }

    /** Presets: flat, bass boost and treble boost over the same bands. */
    public EqPresetInfo eqPresets() {
        int n = EQ_FREQS.length;
        byte[] flat = new byte[n];
        byte[] bass = new byte[n];
        byte[] treble = new byte[n];
        for (int i = 0; i < n; i++) {
            bass[i] = (byte) Math.max(0, 6 - 2 * i);
            treble[i] = (byte) Math.max(0, 2 * i - 12);
        }
        List<EqInfo> list = Arrays.asList(new EqInfo(1, flat, EQ_FREQS.clone()),
                new EqInfo(2, bass, EQ_FREQS.clone()), new EqInfo(3, treble, EQ_FREQS.clone()));
        return new EqPresetInfo(list.size(), EQ_FREQS.clone(), list);
    }

    public synchronized VoiceMode voiceMode() {
        return VoiceMode.parse(voiceMode.toData());
    }

    public synchronized void setVoiceMode(VoiceMode mode) {
        voiceMode.setMode(mode.getMode());
        voiceMode.setLeftMax(mode.getLeftMax());
        voiceMode.setLeftCurVal(mode.getLeftCurVal());
        voiceMode.setRightMax(mode.getRightMax());
        voiceMode.setRightCurVal(mode.getRightCurVal());
    }

    public List<DefaultAlarmBell> alarmBells() {
        return new ArrayList<>(bells);
    }

    public synchronized void auditionBell(int cluster) {
        auditioningBell = cluster;
    }

    public synchronized int auditioningBell() {
        return auditioningBell;
    }

    public synchronized TranslationMode translationMode() {
        return translationMode;
    }

    synchronized void setTranslationMode(TranslationMode mode) {
        translationMode = mode;
    }

    /** Custom commands the earbuds received from the app, oldest first. */
    public synchronized List<byte[]> customCommands() {
        return Collections.unmodifiableList(new ArrayList<>(customCommands));
    }

    /** Answers a command the app sent, from this earbud's state. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized CommandBase onCommand(CommandBase command) {
        if (command instanceof FirmwareBlockCmd) return firmware.take((FirmwareBlockCmd) command);
        command.setStatus(0);
        if (command instanceof CustomCmd) {
            byte[] data = ((CustomCmd) command).getParam().getData();
            customCommands.add(data);
            ((CustomCmd) command).setResponse(new CustomParam(data));
        } else if (command instanceof GetDevConfigureCmd) {
            byte features = (byte) (supportTranslation ? 0x01 : 0x00);
            ((GetDevConfigureCmd) command).setResponse(new GetDevConfigureCmd.Response(1, 1, new byte[]{features}));
        } else if (command instanceof TranslationModeCmd) {
            TranslationModeCmd cmd = (TranslationModeCmd) command;
            TranslationModeCmd.Param param = cmd.getParam();
            switch (param.getOp()) {
                case TranslationModeCmd.OP_READ_MODE:
                    cmd.setResponse(new TranslationModeCmd.ReadModeResponse(translationMode));
                    break;
                case TranslationModeCmd.OP_SET_MODE:
                    TranslationMode mode = ((TranslationModeCmd.SetModeParam) param).getMode();
                    boolean ok = supportTranslation && EarbudTranslation.accepts(mode);
                    if (ok) translationMode = mode;
                    cmd.setResponse(new TranslationModeCmd.SetModeResponse(ok ? 0 : 1));
                    break;
                case TranslationModeCmd.OP_CHECK_CACHE:
                    int channel = param.getData() == null || param.getData().length == 0 ? 0 : param.getData()[0];
                    cmd.setResponse(new TranslationModeCmd.CheckCacheInfoResponse(translation.cacheInfo(channel)));
                    break;
                case TranslationModeCmd.OP_PUSH_AUDIO:
                    cmd.setStatus(translation.onPushAudio(((TranslationModeCmd.PushAudioDataParam) param).getAudioData()));
                    break;
                default:
                    break;
            }
        } else if (!EarbudStorage.of(address).answer(command)) {
            command.setStatus(1);
        }
        return command;
    }

    /** A reply the app sent to a command from this earbud. */
    public synchronized void onResponse(CommandBase command) {
    }

    // What the earbuds send by themselves.

    public void sendCustom(byte[] data) {
        SimulatedEarbuds.send(this, new CustomCmd(new CustomParam(data)));
    }

    public void notifyAdvInfo() {
        NotifyAdvInfoParam param;
        synchronized (this) {
            param = new NotifyAdvInfoParam().setVid(vid).setUid(uid).setPid(pid).setEdrAddr(address)
                    .setLeftDeviceQuantity(leftBattery).setLeftCharging(leftCharging)
                    .setRightDeviceQuantity(rightBattery).setRightCharging(rightCharging)
                    .setChargingBinQuantity(caseBattery).setDeviceCharging(caseCharging);
        }
        SimulatedEarbuds.send(this, new NotifyAdvInfoCmd(param));
    }

    public void requestAdvOp(int op) {
        SimulatedEarbuds.send(this, new RequestAdvOpCmd(new RequestAdvOpParam(op)));
    }

    /** System info (command 9, function 0xFF) with the voice-mode attribute (13) and the battery (0). */
    public void sendSystemInfo() {
        List<AttrBean> attrs = new ArrayList<>();
        synchronized (this) {
            attrs.add(new AttrBean(0, new byte[]{(byte) Math.min(leftBattery, rightBattery)}));
            attrs.add(new AttrBean(13, voiceMode.toData()));
        }
        SimulatedEarbuds.send(this, new UpdateSysInfoCmd(new UpdateSysInfoParam((byte) 0xFF, attrs)));
    }
}
