/*
 * Fans adapter, bonding, UUID and pairing-error events out to registered OnBtDevicePairListener
 * objects. Each call is wrapped in an event object for callbackEvent, which delivers on the main
 * thread, and the event then invokes the matching static notify method for each listener.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;

public class OnBtDevicePairListenerHelper extends BaseCbManager<OnBtDevicePairListener> implements OnBtDevicePairListener {

    public static void notifyAdapterStatus(boolean enable, boolean isBle, OnBtDevicePairListener listener) {
        listener.onAdapterStatus(enable, isBle);
    }

    public static void notifyBtDeviceBond(BluetoothDevice device, int status, OnBtDevicePairListener listener) {
        listener.onBtDeviceBond(device, status);
    }

    public static void notifyDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids, OnBtDevicePairListener listener) {
        listener.onDeviceUuids(device, uuids);
    }

    public static void notifyPairError(BluetoothDevice device, BaseError error, OnBtDevicePairListener listener) {
        listener.onPairError(device, error);
    }

    @Override
    public void onAdapterStatus(boolean enable, boolean isBle) {
        // Code 0 picks the adapter-status branch; the discovery helper reuses the same notifier
        // class with code 1.
        callbackEvent(new BooleanPairNotifier(0, enable, isBle));
    }

    @Override
    public void onBtDeviceBond(BluetoothDevice device, int status) {
        // Code 5 selects the bond branch of DeviceIntEventCallback, and code 1 below selects the
        // pairing branch of DeviceUuidsEventCallback.
        callbackEvent(new DeviceIntEventCallback(device, status, 5));
    }

    @Override
    public void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids) {
        callbackEvent(new DeviceUuidsEventCallback(device, uuids, 1));
    }

    @Override
    public void onPairError(BluetoothDevice device, BaseError error) {
        // The error notifier uses code 0 here; the RCSP manager uses code 1.
        callbackEvent(new DeviceErrorNotifier(device, error, 0));
    }
}
