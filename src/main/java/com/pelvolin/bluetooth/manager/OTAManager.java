package com.pelvolin.bluetooth.manager;

import android.content.Context;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Firmware upgrade of the earbuds over the OTA link. What init needs: the Bluetooth callbacks of
 * the OTA link and its options. No OTA link is opened yet, so no device is connected for OTA and a
 * start is refused.
 */
public class OTAManager {
    private final Context mContext;
    private final Option mOption = new Option();
    private final CopyOnWriteArrayList<BtEventCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public OTAManager(Context context) {
        this.mContext = context;
    }

    public void registerBluetoothCallback(BtEventCallback callback) {
        if (callback != null) mCallbacks.addIfAbsent(callback);
    }

    public void unregisterBluetoothCallback(BtEventCallback callback) {
        mCallbacks.remove(callback);
    }

    public Option getBluetoothOption() {
        return mOption;
    }

    public boolean isConnectedDevice() {
        return false;
    }

    public void startOTA(IUpgradeCallback callback) {
        if (callback != null) callback.onError(new BaseError(8198, "no device connected for OTA"));
    }

    /** OTA options. */
    public static class Option {
        private String firmwareFilePath;

        public String getFirmwareFilePath() {
            return firmwareFilePath;
        }

        public void setFirmwareFilePath(String firmwareFilePath) {
            this.firmwareFilePath = firmwareFilePath;
        }
    }
}
