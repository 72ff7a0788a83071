// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): matches device addresses with the history records.
package com.jieli.bluetooth.tool;

import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps an upper-cased map from address to OTA address, filled by updateHistoryOtaAddress and read
 * by isMatchDevice, so findHistoryBluetoothDevice finds a history record under either address;
 * getDeviceAddr returns its input.
 */
public class DeviceAddrManager {
    private static final DeviceAddrManager INSTANCE = new DeviceAddrManager();
    private final Map<String, String> otaAddresses = new HashMap<>();

    public static DeviceAddrManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateHistoryOtaAddress(String address, String otaAddress) {
        if (address != null && otaAddress != null) otaAddresses.put(address.toUpperCase(), otaAddress.toUpperCase());
    }

    public String getDeviceAddr(String address) {
        return address;
    }

    public HistoryBluetoothDevice findHistoryBluetoothDevice(String address) {
        if (address == null || !RCSPController.isInit()) return null;
        List<HistoryBluetoothDevice> list = RCSPController.getInstance().getBluetoothManager().getHistoryBluetoothDeviceList();
        for (HistoryBluetoothDevice history : list) {
            if (isMatchDevice(history.getAddress(), address)) return history;
        }
        return null;
    }

    /** Same address (any case), or one is the other's OTA address. */
    public synchronized boolean isMatchDevice(String a, String b) {
        if (a == null || b == null) return false;
        if (a.equalsIgnoreCase(b)) return true;
        String otaA = otaAddresses.get(a.toUpperCase());
        String otaB = otaAddresses.get(b.toUpperCase());
        return b.equalsIgnoreCase(otaA) || a.equalsIgnoreCase(otaB);
    }
}
