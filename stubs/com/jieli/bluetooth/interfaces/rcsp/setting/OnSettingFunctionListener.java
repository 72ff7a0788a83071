// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): receives a device's setting data or function.
package com.jieli.bluetooth.interfaces.rcsp.setting;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.settings.SettingData;
import com.jieli.bluetooth.bean.settings.v0.SettingFunction;

public interface OnSettingFunctionListener {
    void onSettingData(BluetoothDevice device, SettingData data);

    void onSettingFunction(BluetoothDevice device, SettingFunction function);
}
