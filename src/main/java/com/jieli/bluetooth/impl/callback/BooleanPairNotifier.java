/*
 * Carries two boolean flags and a numeric selector, and forwards both flags to one of six static
 * helpers when given a listener object. The selector picks the helper and the interface the
 * listener is cast to. onCallback reads only final fields set in the constructor, so one instance
 * can be applied to many listeners in turn. The caller must pass a listener of the type the chosen
 * branch casts to.
 */
package com.jieli.bluetooth.impl.callback;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.BtManagerCallbackHelper;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

/**
 * 带两个Boolean值的事件通知
 */
public final class BooleanPairNotifier implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final boolean firstFlag;
    public final boolean secondFlag;
    /**
     * Values 0 to 4 pick explicit branches. Any other value, including negatives, goes to the
     * default branch, which calls BtManagerCallbackHelper.dispatchAdapterStatus.
     */
    public final int callbackType;

    public BooleanPairNotifier(int callbackType, boolean firstFlag, boolean secondFlag) {
        this.callbackType = callbackType;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void onCallback(Object callback) {
        // Example: callbackType 3 casts the listener to IBluetoothCallback and passes firstFlag
        // and secondFlag in that order. An OnBtDiscoveryListener passed with type 3 throws
        // ClassCastException here.
        switch (callbackType) {
            case 0:
                OnBtDevicePairListenerHelper.notifyAdapterStatus(firstFlag, secondFlag, (OnBtDevicePairListener) callback);
                break;
            case 1:
                OnBtDiscoveryListenerHelper.notifyDiscoveryStatusChange(firstFlag, secondFlag, (OnBtDiscoveryListener) callback);
                break;
            case 2:
                BluetoothCallbackManager.dispatchAdapterStatus(firstFlag, secondFlag, (IBluetoothCallback) callback);
                break;
            case 3:
                BluetoothCallbackManager.dispatchDiscoveryStatus(firstFlag, secondFlag, (IBluetoothCallback) callback);
                break;
            case 4:
                BtManagerCallbackHelper.dispatchDiscoveryStatus(firstFlag, secondFlag, (IBluetoothEventListener) callback);
                break;
            default:
                BtManagerCallbackHelper.dispatchAdapterStatus(firstFlag, secondFlag, (IBluetoothEventListener) callback);
                break;
        }
    }
}
