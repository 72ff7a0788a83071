/*
 * Carries one device-plus-int event and, when run against a listener, routes it to the matching
 * static helper, which calls the listener method. The managers build one instance per event with a
 * type code, and BaseCbManager calls onCallback once for each registered listener, so the same
 * event object serves every listener. The type code decides both the listener interface the
 * argument is cast to and the method invoked. For example, OnBrEdrListenerHelper.onA2dpStatus
 * builds type 2, which lands in case 2 and ends in listener.onA2dpStatus(device, value).
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtSppListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.BtManagerCallbackHelper;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;
import com.jieli.bluetooth.tool.callback.TwsEventListenerHelper;

/**
 * BluetoothDevice对象和int类型的回调
 */
public final class DeviceIntEventCallback implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {
    /**
     * Selects the dispatch branch. It must agree with the kind of listener held by the manager
     * that delivers this object, because each branch casts the argument and a mismatch throws
     * ClassCastException.
     */
    public final int type;
    public final BluetoothDevice device;
    /**
     * The status or mode number, passed through unchanged to the listener.
     */
    public final int value;

    /**
     * Argument order differs from field order: device and value come first, the type code last.
     */
    public DeviceIntEventCallback(BluetoothDevice device, int value, int type) {
        this.type = type;
        this.device = device;
        this.value = value;
    }

    @Override
    public final void onCallback(Object obj) {
        switch (this.type) {
            // Codes 0 to 2 go to OnBrEdrListener for HFP status, BR/EDR connection and A2DP
            // status, matching the codes OnBrEdrListenerHelper builds.
            case 0: {
                OnBrEdrListenerHelper.notifyHfpStatus(device, value, (OnBrEdrListener) obj);
                return;
            }
            case 1: {
                OnBrEdrListenerHelper.notifyBrEdrConnection(device, value, (OnBrEdrListener) obj);
                return;
            }
            case 2: {
                OnBrEdrListenerHelper.notifyA2dpStatus(device, value, (OnBrEdrListener) obj);
                return;
            }
            // Codes 3 and 4 carry BLE status and BLE events to OnBtBleListener.
            case 3: {
                OnBtBleListenerHelper.notifyBleStatus(device, value, (OnBtBleListener) obj);
                return;
            }
            case 4: {
                OnBtBleListenerHelper.notifyBleEvent(device, value, (OnBtBleListener) obj);
                return;
            }
            // Code 5 is the bond change built by OnBtDevicePairListenerHelper, and code 6 is the
            // SPP connection built by OnBtSppListenerHelper.
            case 5: {
                OnBtDevicePairListenerHelper.notifyBtDeviceBond(device, value, (OnBtDevicePairListener) obj);
                return;
            }
            case 6: {
                OnBtSppListenerHelper.notifySppConnection(device, value, (OnBtSppListener) obj);
                return;
            }
            // Codes 7 and 8 are RCSP init and connection state, both built by
            // OnRcspCallbackManager.
            case 7: {
                OnRcspCallbackManager.notifyRcspInit(device, value, (OnRcspCallback) obj);
                return;
            }
            case 8: {
                OnRcspCallbackManager.notifyConnectStateChange(device, value, (OnRcspCallback) obj);
                return;
            }
            // Codes 9 to 16 all target IBluetoothCallback through BluetoothCallbackManager.
            case 9: {
                BluetoothCallbackManager.dispatchHfpStatus(device, value, (IBluetoothCallback) obj);
                return;
            }
            case 10: {
                BluetoothCallbackManager.dispatchBrEdrConnection(device, value, (IBluetoothCallback) obj);
                return;
            }
            case 11: {
                BluetoothCallbackManager.dispatchBondStatus(device, value, (IBluetoothCallback) obj);
                return;
            }
            case 12: {
                BluetoothCallbackManager.dispatchBtDeviceConnectStatus(device, value, (IBluetoothCallback) obj);
                return;
            }
            case 13: {
                BluetoothCallbackManager.dispatchConnection(device, value, (IBluetoothCallback) obj);
                return;
            }
            case 14: {
                BluetoothCallbackManager.dispatchA2dpStatus(device, value, (IBluetoothCallback) obj);
                return;
            }
            case 15: {
                BluetoothCallbackManager.dispatchBleConnection(device, value, (IBluetoothCallback) obj);
                return;
            }
            case 16: {
                BluetoothCallbackManager.dispatchSppStatus(device, value, (IBluetoothCallback) obj);
                return;
            }
            // Codes 17 to 21 target IBluetoothEventListener through BtManagerCallbackHelper.
            case 17: {
                BtManagerCallbackHelper.dispatchHfpStatus(device, value, (IBluetoothEventListener) obj);
                return;
            }
            case 18: {
                BtManagerCallbackHelper.dispatchSppStatus(device, value, (IBluetoothEventListener) obj);
                return;
            }
            case 19: {
                BtManagerCallbackHelper.dispatchConnection(device, value, (IBluetoothEventListener) obj);
                return;
            }
            case 20: {
                BtManagerCallbackHelper.dispatchA2dpStatus(device, value, (IBluetoothEventListener) obj);
                return;
            }
            case 21: {
                BtManagerCallbackHelper.dispatchBondStatus(device, value, (IBluetoothEventListener) obj);
                return;
            }
            // Codes 22 to 24 target IRcspEventListener through RcspEventListenerManager.
            case 22: {
                RcspEventListenerManager.dispatchPhoneCallStatusChange(device, value, (IRcspEventListener) obj);
                return;
            }
            case 23: {
                RcspEventListenerManager.dispatchDeviceModeChange(device, value, (IRcspEventListener) obj);
                return;
            }
            case 24: {
                RcspEventListenerManager.dispatchPeripheralsModeChange(device, value, (IRcspEventListener) obj);
                return;
            }
            // Every other code, including negative ones and anything above 24, is treated as a TWS
            // device request, so the argument must then be an ITwsEventListener.
            default: {
                TwsEventListenerHelper.dispatchDeviceRequestOp(device, value, (ITwsEventListener) obj);
            }
        }
    }
}
