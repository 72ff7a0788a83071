// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the per-device status cache (configuration, translation mode, MTUs).
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;
import com.jieli.bluetooth.bean.translation.TranslationMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys configuration and translation mode by device address; a null device reads null and writes
 * nothing, clear drops both entries, and both MTU getters return a fixed 530.
 */
public class DeviceStatusManager {
    private static final DeviceStatusManager INSTANCE = new DeviceStatusManager();
    private final Map<String, DeviceConfiguration> configurations = new HashMap<>();
    private final Map<String, TranslationMode> modes = new HashMap<>();

    public static DeviceStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized DeviceConfiguration getDeviceConfigure(BluetoothDevice device) {
        return device == null ? null : configurations.get(device.getAddress());
    }

    public synchronized void updateDeviceConfigure(BluetoothDevice device, DeviceConfiguration configuration) {
        if (device != null) configurations.put(device.getAddress(), configuration);
    }

    public synchronized TranslationMode getTranslationMode(BluetoothDevice device) {
        return device == null ? null : modes.get(device.getAddress());
    }

    public synchronized void updateTranslationMode(BluetoothDevice device, TranslationMode mode) {
        if (device != null) modes.put(device.getAddress(), mode);
    }

    public int getMaxReceiveMtu(BluetoothDevice device) {
        return 530;
    }

    public int getMaxCommunicationMtu(BluetoothDevice device) {
        return 530;
    }

    /** Forgets what was cached for a device that went away. */
    public synchronized void clear(BluetoothDevice device) {
        if (device == null) return;
        configurations.remove(device.getAddress());
        modes.remove(device.getAddress());
    }
}
