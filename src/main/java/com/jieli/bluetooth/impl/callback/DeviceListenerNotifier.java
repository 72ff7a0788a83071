/*
 * Holds a single device plus a numeric selector, and forwards the device to one of nine static
 * helpers picked by that selector. Types 0 to 2 target three different listener interfaces. Types
 * 3 to 5 cast to IBluetoothCallback, while 6, 7 and the default cast to IBluetoothEventListener.
 * Final fields make each instance reusable across many listeners.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtSppListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.BtManagerCallbackHelper;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

/**
 * 蓝牙设备对象监听通知
 */
public final class DeviceListenerNotifier implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    /**
     * Chooses both the helper and the cast. Values outside 0 to 7 all map to the default
     * switch-connected-device dispatch.
     */
    public final int callbackType;

    public DeviceListenerNotifier(BluetoothDevice device, int callbackType) {
        this.device = device;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // The cast must match the branch. For example, type 1 needs an OnBtSppListener, and
        // passing an OnBtBleListener there throws ClassCastException.
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifySwitchBleDevice(device, (OnBtBleListener) callback);
                break;
            case 1:
                OnBtSppListenerHelper.notifySwitchSppDevice(device, (OnBtSppListener) callback);
                break;
            case 2:
                OnRcspCallbackManager.notifySwitchConnectedDevice(device, (OnRcspCallback) callback);
                break;
            case 3:
                BluetoothCallbackManager.dispatchSwitchConnectedDevice(device, (IBluetoothCallback) callback);
                break;
            case 4:
                BluetoothCallbackManager.dispatchDeviceVadEnd(device, (IBluetoothCallback) callback);
                break;
            case 5:
                BluetoothCallbackManager.dispatchDiscovery(device, (IBluetoothCallback) callback);
                break;

            case 6:
                BtManagerCallbackHelper.dispatchDiscovery(device, (IBluetoothEventListener) callback);
                break;
            case 7:
                BtManagerCallbackHelper.dispatchDeviceVadEnd(device, (IBluetoothEventListener) callback);
                break;
            // Covers 8, any larger value and every negative one.
            default:
                BtManagerCallbackHelper.dispatchSwitchConnectedDevice(device, (IBluetoothEventListener) callback);
                break;
        }
    }
}
