// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): Bluetooth helpers on the platform adapter.
package com.jieli.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jieli.bluetooth.simulation.SimulatedEarbuds;

import java.util.ArrayList;
import java.util.List;

/**
 * getRemoteDevice gives null without an adapter or a valid address; getSystemConnectedBtDeviceList
 * always returns an empty list; printBtConnection reuses printConnectionState and the Context
 * overload of printBtDeviceInfo ignores its context.
 */
public class BluetoothUtil {
    /** The device for a valid address (named as the simulated earbuds call it), else null. */
    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
        return SimulatedEarbuds.named(adapter.getRemoteDevice(address));
    }

    public static boolean deviceEquals(BluetoothDevice a, BluetoothDevice b) {
        return a != null && b != null && a.getAddress().equals(b.getAddress());
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static List<BluetoothDevice> getSystemConnectedBtDeviceList(Context context) {
        return new ArrayList<>();
    }

    public static String printConnectionState(int status) {
        switch (status) {
            case 0: return "disconnected(0)";
            case 1: return "connected(1)";
            case 2: return "failed(2)";
            case 3: return "connecting(3)";
            default: return "status(" + status + ")";
        }
    }

    public static String printBtConnection(int status) {
        return printConnectionState(status);
    }

    public static String printBtDeviceInfo(BluetoothDevice device) {
        return device == null ? "null" : device.getName() + "(" + device.getAddress() + ")";
    }

    public static String printBtDeviceInfo(Context context, BluetoothDevice device) {
        return printBtDeviceInfo(device);
    }
}
