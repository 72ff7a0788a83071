// Stand-in for the JieLi RCSP SDK's RCSPController (vendor AAR, not served by any registry): the app-facing RCSP
// entry. Device functions (EQ, key settings, voice mode, alarm bells, ADV info, custom commands) are answered by
// the simulated earbuds from their state; device events go out through the tree's BTRcspEventCallbackManager.
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.alarm.AuditionParam;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.BluetoothOperationImpl;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallbackManager;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.simulation.Earbud;
import com.jieli.bluetooth.simulation.SimulatedEarbuds;

import java.util.List;
import java.util.function.Consumer;

public class RCSPController {
    private static volatile RCSPController instance;

    private final BTRcspEventCallbackManager events = new BTRcspEventCallbackManager();
    private final BluetoothOperationImpl operation;
    private final JL_BluetoothManager bluetoothManager;

    private RCSPController(Context context, BluetoothOption option) {
        operation = new BluetoothOperationImpl(context, option, events);
        bluetoothManager = new JL_BluetoothManager(operation);
    }

    public static synchronized void init(Context context, BluetoothOption option) {
        if (instance == null) instance = new RCSPController(context, option);
    }

    public static boolean isInit() {
        return instance != null;
    }

    public static RCSPController getInstance() {
        return instance;
    }

    /** Drops the controller, as a fresh app start would (tests). */
    public static synchronized void release() {
        instance = null;
    }

    public JL_BluetoothManager getBluetoothManager() { return bluetoothManager; }

    public IBluetoothOperation getBtOperation() { return operation; }

    public RcspOpImpl getRcspOp() { return operation.getRcspOp(); }

    public boolean addBTRcspEventCallback(BTRcspEventCallback callback) { return events.addBTRcspEventCallback(callback); }

    public void removeBTRcspEventCallback(BTRcspEventCallback callback) { events.removeBTRcspEventCallback(callback); }

    public BluetoothDevice getUsingDevice() { return operation.getConnectedDevice(); }

    public boolean isDeviceConnected(BluetoothDevice device) { return operation.isConnected(device); }

    public DeviceInfo getDeviceInfo() { return operation.getDeviceInfo(getUsingDevice()); }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) { return operation.getDeviceInfo(device); }

    /** The connected earbud for the device, or null after the callback was told 8198. */
    private Earbud target(BluetoothDevice device, OnRcspActionCallback<?> callback) {
        Earbud earbud = device == null ? null : SimulatedEarbuds.find(device.getAddress());
        if (earbud == null || !operation.isConnected(device)) {
            if (callback != null) post(() -> callback.onError(device, new BaseError(8198)));
            return null;
        }
        return earbud;
    }

    private void post(Runnable runnable) {
        operation.getHandler().postDelayed(runnable, BluetoothOperationImpl.LINK_DELAY_MS);
    }

    /** The connected earbud takes a setting (4097 when it is missing), then answers true. */
    private void set(BluetoothDevice device, boolean given, Consumer<Earbud> setting, OnRcspActionCallback<Boolean> callback) {
        Earbud earbud = target(device, callback);
        if (earbud == null) return;
        if (!given) {
            if (callback != null) post(() -> callback.onError(device, new BaseError(4097)));
            return;
        }
        setting.accept(earbud);
        post(() -> {
            if (callback != null) callback.onSuccess(device, true);
        });
    }

    public void setCurrentVoiceMode(BluetoothDevice device, VoiceMode mode, OnRcspActionCallback<Boolean> callback) {
        set(device, mode != null, earbud -> earbud.setVoiceMode(mode), callback);
    }

    /** The earbuds answer with their voice mode, reported as onCurrentVoiceMode. */
    public void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        Earbud earbud = target(device, callback);
        if (earbud == null) return;
        post(() -> {
            events.onCurrentVoiceMode(device, earbud.voiceMode());
            if (callback != null) callback.onSuccess(device, true);
        });
    }

    public void configEqInfo(BluetoothDevice device, EqInfo eqInfo, OnRcspActionCallback<Boolean> callback) {
        set(device, eqInfo != null && eqInfo.getValue() != null && eqInfo.getFreqs() != null,
                earbud -> earbud.configEq(eqInfo), callback);
    }

    /** The earbuds answer with their presets and their current EQ (onEqPresetChange, onEqChange). */
    public void getEqInfo(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        Earbud earbud = target(device, callback);
        if (earbud == null) return;
        post(() -> {
            events.onEqPresetChange(device, earbud.eqPresets());
            events.onEqChange(device, earbud.eqInfo());
            if (callback != null) callback.onSuccess(device, true);
        });
    }

    public void configKeySettings(BluetoothDevice device, List<ADVInfoResponse.KeySettings> list, OnRcspActionCallback<Boolean> callback) {
        set(device, list != null, earbud -> earbud.configKeySettings(list), callback);
    }

    /**
     * This stub never reads mask and always answers with the earbud's whole ADV info, whereas the
     * SDK reads only the attributes whose bits are set in mask.
     */
    public void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> callback) {
        Earbud earbud = target(device, callback);
        if (earbud == null) return;
        post(() -> {
            if (callback != null) callback.onSuccess(device, earbud.advInfo());
        });
    }

    /** Fills the device's DeviceInfo with its default bells, then answers. */
    public void readAlarmDefaultBellList(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        Earbud earbud = target(device, callback);
        if (earbud == null) return;
        post(() -> {
            DeviceInfo info = getDeviceInfo(device);
            if (info != null) info.setAlarmDefaultBells(earbud.alarmBells());
            if (callback != null) callback.onSuccess(device, true);
        });
    }

    public void auditionAlarmBell(BluetoothDevice device, AuditionParam param, OnRcspActionCallback<Boolean> callback) {
        set(device, true, earbud -> earbud.auditionBell(param == null ? -1 : param.getCluster()), callback);
    }

    public void stopPlayAlarmBell(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        set(device, true, earbud -> earbud.auditionBell(-1), callback);
    }

    public void sendRcspCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback callback) {
        operation.sendCommand(device, command, callback);
    }
}
