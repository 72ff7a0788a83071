// Stand-in for the JieLi RCSP SDK's Bluetooth layer (vendor AAR, not served by any registry): scan, connect,
// link state and history, played against the simulated earbuds (com.jieli.bluetooth.simulation). Events go out
// through the tree's own fan-out managers: BtManagerCallbackHelper (JL_BluetoothManager listeners),
// BluetoothCallbackManager (registerBluetoothCallback), BTRcspEventCallbackManager (RCSPController) and
// OnRcspCallbackManager (RcspOpImpl). History reconnects run on the tree's DeviceReconnectManagerModify.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallbackManager;
import com.jieli.bluetooth.simulation.Earbud;
import com.jieli.bluetooth.simulation.SimulatedEarbuds;
import com.jieli.bluetooth.tool.DeviceReconnectManagerModify;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.BtManagerCallbackHelper;
import com.jieli.bluetooth.utils.BluetoothUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In this stub every device is one of the simulated earbuds, and scans, connections, bonding and
 * command replies are played out on the main-thread handler with fixed delays, whereas the real
 * SDK drives the Android Bluetooth radio and waits on the actual device.
 */
public class BluetoothOperationImpl implements IBluetoothOperation, SimulatedEarbuds.Link {
    /** Radio delay of a connection or a reply. */
    public static final long LINK_DELAY_MS = 30;
    /** Time between two advertisements seen in a scan. */
    public static final long SCAN_STEP_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final BluetoothOption option;
    private final BTRcspEventCallbackManager rcspEvents;
    private final BtManagerCallbackHelper eventListeners = new BtManagerCallbackHelper(handler);
    private final BluetoothCallbackManager bluetoothCallbacks = new BluetoothCallbackManager(handler);
    private final RcspOpImpl rcspOp;
    private final DeviceReconnectManagerModify reconnectManager;

    private final List<BluetoothDevice> connected = new ArrayList<>();
    private final List<HistoryBluetoothDevice> history = new ArrayList<>();
    private final Map<String, DeviceInfo> deviceInfos = new HashMap<>();
    private volatile BluetoothDevice usingDevice;
    private volatile BluetoothDevice connectingDevice;
    private final Object scanToken = new Object();
    private volatile int scanType = -1;

    public BluetoothOperationImpl(Context context, BluetoothOption option, BTRcspEventCallbackManager rcspEvents) {
        this.context = context;
        this.option = option;
        this.rcspEvents = rcspEvents;
        this.rcspOp = new RcspOpImpl(this, handler);
        this.reconnectManager = new DeviceReconnectManagerModify(context, this);
        SimulatedEarbuds.enableAdapter();
        SimulatedEarbuds.setLink(this);
    }

    public RcspOpImpl getRcspOp() { return rcspOp; }

    public void addEventListener(IBluetoothEventListener listener) { eventListeners.addCallback(listener); }

    public void removeEventListener(IBluetoothEventListener listener) { eventListeners.removeCallback(listener); }

    @Override
    public BluetoothOption getBluetoothOption() { return option; }

    @Override
    public void registerBluetoothCallback(IBluetoothCallback callback) { bluetoothCallbacks.addCallback(callback); }

    @Override
    public void unregisterBluetoothCallback(IBluetoothCallback callback) { bluetoothCallbacks.removeCallback(callback); }

    // Scanning: every simulated earbud that is not connected advertises once per scan.

    @Override
    public boolean isScanning() { return scanType != -1; }

    @Override
    public boolean isDeviceScanning() { return scanType == 1; }

    @Override
    public boolean isBleScanning() { return scanType == 0; }

    @Override
    public int startDeviceScan(long timeout) { return startScan(1, timeout); }

    @Override
    public int startBLEScan(long timeout) { return startScan(0, timeout); }

    @Override
    public int stopDeviceScan() { return stopScan(); }

    @Override
    public int stopBLEScan() { return stopScan(); }

    /**
     * Unlike a radio scan, each earbud that is not connected is reported once, 100 ms after the
     * previous one, and earbuds whose turn would fall at or past the timeout are never reported;
     * for example, a timeout of 250 reports only the first two (at 100 and 200, then 300 breaks
     * the loop).
     */
    public synchronized int startScan(int type, long timeout) {
        if (!BluetoothUtil.isBluetoothEnable()) return 4099;
        if (isScanning()) stopScan();
        scanType = type;
        eventListeners.onDiscoveryStatus(true, true);
        bluetoothCallbacks.onDiscoveryStatus(type == 0, true);
        long at = 0;
        for (Earbud earbud : SimulatedEarbuds.all()) {
            at += SCAN_STEP_MS;
            if (at >= timeout) break;
            handler.postAtTime(() -> {
                BluetoothDevice device = earbud.device();
                if (device == null || isConnected(device)) return;
                eventListeners.onDiscovery(device, earbud.scanMessage());
                bluetoothCallbacks.onDiscovery(device, earbud.scanMessage());
            }, scanToken, android.os.SystemClock.uptimeMillis() + at);
        }
        handler.postAtTime(this::stopScan, scanToken, android.os.SystemClock.uptimeMillis() + timeout);
        return 0;
    }

    public synchronized int stopScan() {
        if (!isScanning()) return 0;
        int type = scanType;
        scanType = -1;
        handler.removeCallbacksAndMessages(scanToken);
        eventListeners.onDiscoveryStatus(false, true);
        bluetoothCallbacks.onDiscoveryStatus(type == 0, false);
        return 0;
    }

    // Connections.

    @Override
    public boolean isConnecting() { return connectingDevice != null; }

    @Override
    public BluetoothDevice getConnectingDevice() { return connectingDevice; }

    /** 0 when the attempt started; 8203 when already connected; 12302 while another connects. */
    @Override
    public int connectBtDevice(BluetoothDevice device, int way) {
        if (device == null) return 4097;
        if (!BluetoothUtil.isBluetoothEnable()) return 4099;
        if (isConnected(device)) return 8203;
        if (connectingDevice != null) return 12302;
        connectingDevice = device;
        notifyConnection(device, 3);
        handler.postDelayed(() -> finishConnect(device, way), LINK_DELAY_MS);
        return 0;
    }

    /**
     * Bonding is not negotiated here: a first connection reports bonding (11) and bonded (12) back
     * to back with no pairing step, and a device already in the history reports no bond change at
     * all.
     */
    private void finishConnect(BluetoothDevice device, int way) {
        connectingDevice = null;
        Earbud earbud = SimulatedEarbuds.find(device.getAddress());
        if (earbud == null) {
            notifyConnection(device, 2);
            return;
        }
        boolean bonded = findHistory(device.getAddress()) != null;
        synchronized (this) {
            connected.add(device);
            deviceInfos.put(device.getAddress(), earbud.deviceInfo());
            HistoryBluetoothDevice record = findHistory(device.getAddress());
            if (record == null) {
                history.add(0, new HistoryBluetoothDevice(earbud.name, earbud.address, way));
            } else {
                record.setName(earbud.name);
            }
        }
        if (!bonded) {
            eventListeners.onBondStatus(device, 11);
            bluetoothCallbacks.onBondStatus(device, 11);
            eventListeners.onBondStatus(device, 12);
            bluetoothCallbacks.onBondStatus(device, 12);
            rcspEvents.onBondStatus(device, 12);
        }
        boolean switched = usingDevice == null;
        if (switched) usingDevice = device;
        notifyConnection(device, 1);
        rcspOp.getCallbackManager().onRcspInit(device, 0);
        if (switched) notifySwitch(device);
    }

    public void disconnect(BluetoothDevice device) {
        if (device == null || !isConnected(device)) return;
        BluetoothDevice next;
        synchronized (this) {
            connected.remove(device);
            deviceInfos.remove(device.getAddress());
            if (BluetoothUtil.deviceEquals(usingDevice, device)) {
                usingDevice = connected.isEmpty() ? null : connected.get(0);
                next = usingDevice;
            } else {
                next = null;
            }
        }
        DeviceStatusManager.getInstance().clear(device);
        notifyConnection(device, 0);
        if (next != null) notifySwitch(next);
    }

    private void notifyConnection(BluetoothDevice device, int status) {
        eventListeners.onConnection(device, status);
        bluetoothCallbacks.onConnection(device, status);
        rcspEvents.onConnection(device, status);
        rcspOp.getCallbackManager().onConnectStateChange(device, status);
    }

    private void notifySwitch(BluetoothDevice device) {
        eventListeners.onSwitchConnectedDevice(device);
        bluetoothCallbacks.onSwitchConnectedDevice(device);
        rcspEvents.onSwitchConnectedDevice(device);
        rcspOp.getCallbackManager().onSwitchConnectedDevice(device);
    }

    public synchronized boolean isConnected(BluetoothDevice device) {
        if (device == null) return false;
        for (BluetoothDevice d : connected) {
            if (BluetoothUtil.deviceEquals(d, device)) return true;
        }
        return false;
    }

    public synchronized List<BluetoothDevice> getConnectedDeviceList() {
        return new ArrayList<>(connected);
    }

    public void switchConnectedDevice(BluetoothDevice device) {
        if (!isConnected(device) || BluetoothUtil.deviceEquals(usingDevice, device)) return;
        usingDevice = device;
        handler.post(() -> notifySwitch(device));
    }

    @Override
    public BluetoothDevice getConnectedDevice() { return usingDevice; }

    /**
     * This stub never connects over BLE; every connection is counted as SPP, so this check is
     * always false even after startBLEScan.
     */
    @Override
    public boolean isConnectedBLEDevice(BluetoothDevice device) { return false; }

    @Override
    public boolean isConnectedSppDevice(BluetoothDevice device) { return isConnected(device); }

    @Override
    public BluetoothDevice getCacheEdrDevice(BluetoothDevice device) { return device; }

    @Override
    public BluetoothDevice getActivityBluetoothDevice() { return usingDevice; }

    @Override
    public void setActivityBluetoothDevice(BluetoothDevice device) {
        if (isConnected(device)) usingDevice = device;
    }

    public synchronized DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : deviceInfos.get(device.getAddress());
    }

    // History.

    public synchronized List<HistoryBluetoothDevice> getHistoryBluetoothDeviceList() {
        return new ArrayList<>(history);
    }

    public synchronized HistoryBluetoothDevice findHistory(String address) {
        for (HistoryBluetoothDevice h : history) {
            if (h.getAddress() != null && h.getAddress().equalsIgnoreCase(address)) return h;
        }
        return null;
    }

    public synchronized boolean removeHistory(HistoryBluetoothDevice device) {
        return device != null && history.remove(findHistory(device.getAddress()));
    }

    public synchronized void clearHistory() {
        history.clear();
    }

    public boolean isReconnecting() {
        return reconnectManager.isReconnecting();
    }

    @Override
    public void reconnectHistoryBluetoothDevice(HistoryBluetoothDevice history, int timeout, OnReconnectHistoryRecordListener listener) {
        handler.post(() -> reconnectManager.reconnectDevice(history.getAddress(), history.getType(), timeout, listener));
    }

    // RCSP traffic with the earbuds.

    /** Sends a command to a connected earbud; its reply comes back on the main thread. */
    public void sendCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback callback) {
        Earbud earbud = device == null ? null : SimulatedEarbuds.find(device.getAddress());
        if (earbud == null || !isConnected(device)) {
            handler.post(() -> { if (callback != null) callback.onErrCode(device, new BaseError(8198)); });
            return;
        }
        handler.postDelayed(() -> {
            // The reply is produced by the simulated earbud's own handler after the fixed 30 ms
            // delay rather than read from a link, so it arrives unless the earbud itself returns
            // null.
            CommandBase reply = earbud.onCommand(command);
            if (callback != null) callback.onCommandResponse(device, reply);
        }, LINK_DELAY_MS);
    }

    public void sendResponse(BluetoothDevice device, CommandBase command) {
        Earbud earbud = device == null ? null : SimulatedEarbuds.find(device.getAddress());
        if (earbud != null && isConnected(device)) earbud.onResponse(command);
    }

    /** A command an earbud sent by itself reaches the app only while it is connected. */
    @Override
    public void onDeviceCommand(Earbud from, CommandBase command) {
        handler.postDelayed(() -> {
            BluetoothDevice device = from.device();
            if (!isConnected(device)) return;
            eventListeners.onDeviceCommand(device, command);
            bluetoothCallbacks.onDeviceCommand(device, command);
            rcspEvents.onDeviceCommand(device, command);
            rcspOp.getCallbackManager().onRcspCommand(device, command);
        }, LINK_DELAY_MS);
    }

    public Handler getHandler() { return handler; }

    public BTRcspEventCallbackManager getRcspEvents() { return rcspEvents; }

    public Context getContext() { return context; }
}
