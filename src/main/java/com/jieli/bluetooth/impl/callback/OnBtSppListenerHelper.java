/*
 * Fans SPP connection, incoming data and device-switch events out to registered OnBtSppListener
 * objects, through event wrappers handed to callbackEvent.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.OnBtSppListener;

import java.util.UUID;

public class OnBtSppListenerHelper extends BaseCbManager<OnBtSppListener> implements OnBtSppListener {

    public static void notifySppConnection(BluetoothDevice device, int status, OnBtSppListener listener) {
        listener.onSppConnection(device, status);
    }

    public static void notifySppDataNotify(BluetoothDevice device, UUID uuid, byte[] data, OnBtSppListener listener) {
        listener.onSppDataNotify(device, uuid, data);
    }

    public static void notifySwitchSppDevice(BluetoothDevice device, OnBtSppListener listener) {
        listener.onSwitchSppDevice(device);
    }

    @Override
    public void onSppConnection(BluetoothDevice device, int status) {
        // Code 6 is the SPP branch of DeviceIntEventCallback.
        callbackEvent(new DeviceIntEventCallback(device, status, 6));
    }

    @Override
    public void onSppDataNotify(BluetoothDevice device, UUID uuid, byte[] data) {
        // Passing false skips the thread switch, so data reaches listeners synchronously on the
        // thread that received it, with no handler queue between calls.
        callbackEvent(new spp.SppDataCallback(device, uuid, data), false);
    }

    @Override
    public void onSwitchSppDevice(BluetoothDevice device) {
        // Code 1 is used here; the RCSP manager uses the same notifier with code 2.
        callbackEvent(new DeviceListenerNotifier(device, 1));
    }
}
