/*
 * Pairs a discovered device with its BleScanMessage and, given a listener, hands both to one of
 * six static helpers chosen by callbackType. Types 0 and 1 target OnBtDiscoveryListener, 2 and 3
 * target IBluetoothCallback, and 4 and the default target IBluetoothEventListener. The message
 * object is passed by reference as stored.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.BtManagerCallbackHelper;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

/**
 * 设备扫描结果通知
 */
public final class DeviceScanNotifier implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    public final BleScanMessage message;
    /**
     * Values 0 to 4 pick named branches, and anything else uses the default discovery-with-message
     * dispatch.
     */
    public final int callbackType;


    public DeviceScanNotifier(BluetoothDevice device, BleScanMessage message, int callbackType) {
        this.device = device;
        this.message = message;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // Example: type 3 casts to IBluetoothCallback and calls dispatchShowDialog with device and
        // message. A listener of another interface throws ClassCastException.
        switch (callbackType) {
            case 0:
                OnBtDiscoveryListenerHelper.notifyDiscoveryDevice(device, message, (OnBtDiscoveryListener) callback);
                break;
            case 1:
                OnBtDiscoveryListenerHelper.notifyShowProductDialog(device, message, (OnBtDiscoveryListener) callback);
                break;
            case 2:
                BluetoothCallbackManager.dispatchDiscoveryWithMessage(device, message, (IBluetoothCallback) callback);
                break;
            case 3:
                BluetoothCallbackManager.dispatchShowDialog(device, message, (IBluetoothCallback) callback);
                break;
            case 4:
                BtManagerCallbackHelper.dispatchShowDialog(device, message, (IBluetoothEventListener) callback);
                break;
            // Reached for 5 and for any value not listed, negatives included.
            default:
                BtManagerCallbackHelper.dispatchDiscoveryWithMessage(device, message, (IBluetoothEventListener) callback);
                break;
        }
    }
}
