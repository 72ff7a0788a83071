/*
 * Binds a device and its setting data to a CbBasicHelper callback handler, so each listener passed
 * to onCallback gets that data through SettingFunctionImpl.CallbackManager. The kind field picks
 * the delivery: kind 0 sends generic setting data, and any other kind sends it as a
 * SettingFunction.
 */
package com.jieli.bluetooth.impl.rcsp.setting;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.settings.SettingData;
import com.jieli.bluetooth.bean.settings.v0.SettingFunction;
import com.jieli.bluetooth.interfaces.rcsp.setting.OnSettingFunctionListener;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public final class SettingCallbackHandler implements CbBasicHelper.ICallbackHandler {
    public final int kind;
    public final BluetoothDevice device;
    public final SettingData settingData;

    public SettingCallbackHandler(BluetoothDevice bluetoothDevice, SettingData settingData, int kind) {
        this.kind = kind;
        this.device = bluetoothDevice;
        this.settingData = settingData;
    }

    @Override
    public final void onCallback(Object obj) {
        switch (kind) {
            case 0:
                SettingFunctionImpl.CallbackManager.callbackSettingData(device, settingData, (OnSettingFunctionListener) obj);
                return;
            default:
                // Any kind other than 0 casts settingData to SettingFunction, so another
                // SettingData subtype throws ClassCastException here.
                SettingFunctionImpl.CallbackManager.callbackSettingFunction(device, (SettingFunction) settingData, (OnSettingFunctionListener) obj);
                return;
        }
    }
}
