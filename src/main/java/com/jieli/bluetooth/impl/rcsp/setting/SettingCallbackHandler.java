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

    public SettingCallbackHandler(BluetoothDevice bluetoothDevice, SettingData settingData, int i) {
        this.kind = i;
        this.device = bluetoothDevice;
        this.settingData = settingData;
    }

    @Override // com.jieli.bluetooth.tool.callback.CbBasicHelper.ICallbackHandler
    public final void onCallback(Object obj) {
        int i = this.kind;
        BluetoothDevice bluetoothDevice = this.device;
        SettingData settingData = this.settingData;
        // Any kind other than 0 casts settingData to SettingFunction, so such handlers must be
        // built with a SettingFunction or the cast throws.
        switch (i) {
            case 0:
                SettingFunctionImpl.CallbackManager.callbackSettingData(bluetoothDevice, settingData, (OnSettingFunctionListener) obj);
                return;
            default:
                SettingFunctionImpl.CallbackManager.callbackSettingFunction(bluetoothDevice, (SettingFunction) settingData, (OnSettingFunctionListener) obj);
                return;
        }
    }
}
