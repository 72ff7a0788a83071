// Stand-in for the JieLi RCSP SDK's SettingFunctionImpl (vendor AAR, not served by any registry): its CallbackManager
// hands a device's setting data, or one setting function, to a listener.
package com.jieli.bluetooth.impl.rcsp.setting;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.settings.SettingData;
import com.jieli.bluetooth.bean.settings.v0.SettingFunction;
import com.jieli.bluetooth.interfaces.rcsp.setting.OnSettingFunctionListener;

public class SettingFunctionImpl {

    public static class CallbackManager {
        public static void callbackSettingData(BluetoothDevice device, SettingData data, OnSettingFunctionListener listener) {
            if (listener != null) listener.onSettingData(device, data);
        }

        public static void callbackSettingFunction(BluetoothDevice device, SettingFunction function, OnSettingFunctionListener listener) {
            if (listener != null) listener.onSettingFunction(device, function);
        }
    }
}
