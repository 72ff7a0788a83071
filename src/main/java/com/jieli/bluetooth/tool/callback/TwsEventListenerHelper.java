/*
 * Implements ITwsEventListener by wrapping each incoming TWS event in an event object and posting
 * it through the base helper. It also offers static dispatch methods that call one listener
 * directly. The codes used here continue those of RcspEventListenerManager: 1 for
 * BooleanEventDispatchCallback, 7 for RcspEventDispatchCallback, 5 for DeviceIntPayloadCallback
 * and 25 for DeviceIntEventCallback.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.callback.DeviceIntEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;

import dispatch.DeviceIntPayloadCallback;

/**
 * Tws事件监听器帮助类
 */
public class TwsEventListenerHelper extends CbBasicHelper<ITwsEventListener>implements ITwsEventListener {

    /**
     * Unlike RcspEventListenerManager, it builds no main Looper Handler itself and leaves that
     * choice to the base class's no-argument constructor.
     */
    public TwsEventListenerHelper() {
        super();
    }

    public TwsEventListenerHelper(Handler handler) {
        super(handler);
    }

    @Override
    public void onTwsStatusChange(final BluetoothDevice device, final boolean isOnline) {
        postCbEvent(new BooleanEventDispatchCallback(device,1, isOnline));
    }

    @Override
    public void onDeviceBroadcast(final BluetoothDevice device, final DevBroadcastMsg msg) {
        postCbEvent(new RcspEventDispatchCallback(device, msg,7));
    }

    @Override
    public void onDeviceSettingsInfo(final BluetoothDevice device, final int targetType, final ADVInfoResponse response) {
        // The payload here is an ADVInfoResponse, while code 4 of the same class in
        // RcspEventListenerManager carries a byte array.
        postCbEvent(new DeviceIntPayloadCallback(device, targetType, response, 5));
    }

    @Override
    public void onDeviceRequestOp(final BluetoothDevice device, final int op) {
        postCbEvent(new DeviceIntEventCallback(device, op, 25));
    }

    /**
     * Makes the single listener call for the event posted by onTwsStatusChange; a null listener
     * throws NullPointerException.
     */
    public static void dispatchTwsStatusChange(BluetoothDevice device, boolean isOnline,  ITwsEventListener listener){
        listener.onTwsStatusChange(device, isOnline);
    }

    public static void dispatchDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg msg,  ITwsEventListener listener){
        listener.onDeviceBroadcast(device, msg);
    }

    public static void dispatchDeviceSettingsInfo(BluetoothDevice device, int targetType, ADVInfoResponse response,  ITwsEventListener listener){
        listener.onDeviceSettingsInfo(device, targetType, response);
    }

    public static void dispatchDeviceRequestOp(BluetoothDevice device, int op,  ITwsEventListener listener){
        listener.onDeviceRequestOp(device, op);
    }
}
