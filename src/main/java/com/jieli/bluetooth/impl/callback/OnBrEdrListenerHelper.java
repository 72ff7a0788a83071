/*
 * Fans BR/EDR events out to registered OnBrEdrListener objects. The class is itself an
 * OnBrEdrListener: each incoming call is wrapped in an event object and passed to callbackEvent,
 * which by default delivers on the main thread. The event object then calls back into the static
 * notify methods here, once per registered listener.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;

import edr.ProfileServiceCallback;

public class OnBrEdrListenerHelper extends BaseCbManager<OnBrEdrListener> implements OnBrEdrListener {

    /**
     * Static targets reached from DeviceIntEventCallback, DeviceUuidsEventCallback and the profile
     * service event; each forwards to a single listener.
     */
    public static void notifyA2dpStatus(BluetoothDevice device, int status, OnBrEdrListener listener) {
        listener.onA2dpStatus(device, status);
    }

    public static void notifyBrEdrConnection(BluetoothDevice device, int status, OnBrEdrListener listener) {
        listener.onBrEdrConnection(device, status);
    }

    public static void notifyDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids, OnBrEdrListener listener) {
        listener.onDeviceUuids(device, uuids);
    }

    public static void notifyEdrService(boolean regOrUnreg, int profile, BluetoothProfile proxy, OnBrEdrListener listener) {
        listener.onEdrService(regOrUnreg, profile, proxy);
    }

    public static void notifyHfpStatus(BluetoothDevice device, int status, OnBrEdrListener listener) {
        listener.onHfpStatus(device, status);
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
        // Code 2 must match the A2DP branch in DeviceIntEventCallback; codes 1 and 0 below select
        // the BR/EDR connection and HFP branches in the same way.
        callbackEvent(new DeviceIntEventCallback(device, status, 2));
    }

    @Override
    public void onBrEdrConnection(BluetoothDevice device, int status) {
        callbackEvent(new DeviceIntEventCallback(device, status, 1));
    }

    @Override
    public void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids) {
        // Code 0 selects the OnBrEdrListener branch of DeviceUuidsEventCallback.
        callbackEvent(new DeviceUuidsEventCallback(device, uuids, 0));
    }

    @Override
    public void onEdrService(boolean regOrUnreg, int profile, BluetoothProfile proxy) {
        // Carries the registration flag, profile id and proxy together so they reach every
        // listener as one event.
        callbackEvent(new ProfileServiceCallback(regOrUnreg, profile, proxy));
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {
        callbackEvent(new DeviceIntEventCallback(device, status, 0));
    }

}
