/*
 * Carries a device and two int arguments and, given a listener, forwards them to one of three
 * static helpers chosen by callbackType. Both ints are passed unchanged and in field order. The
 * listener must implement the interface its branch casts to.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;

/**
 * 蓝牙设备数据通知
 */
public final class DeviceIntNotifier implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    /**
     * arg1 and arg2 are untyped payload. The same pair can feed a BLE data-block helper or a
     * high/bass helper, so their meaning depends on callbackType.
     */
    public final int arg1;
    public final int arg2;
    public final int callbackType;

    public DeviceIntNotifier(BluetoothDevice device, int arg1, int arg2, int callbackType) {
        this.device = device;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyBleDataBlockChanged(device, arg1, arg2, ((OnBtBleListener) callback));
                break;
            case 1:
                BluetoothCallbackManager.dispatchBleDataBlockChanged(device, arg1, arg2, (IBluetoothCallback) callback);
                break;
            // Any callbackType other than 0 or 1 reaches here and casts the listener to
            // IRcspEventListener.
            default:
                RcspEventListenerManager.dispatchHighAndBassChange(device, arg1, arg2, (IRcspEventListener) callback);
                break;
        }
    }
}
