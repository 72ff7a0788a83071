// Stand-in for the JieLi RCSP SDK's RcspOpImpl (vendor AAR, not served by any registry): RCSP commands to the
// connected (simulated) earbuds, and their RCSP events through the tree's OnRcspCallbackManager on a main-looper handler.
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.impl.BluetoothOperationImpl;
import com.jieli.bluetooth.impl.callback.OnRcspCallbackManager;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.simulation.Earbud;
import com.jieli.bluetooth.simulation.SimulatedEarbuds;
import com.jieli.bluetooth.tool.DeviceStatusManager;

public class RcspOpImpl {
    private final BluetoothOperationImpl operation;
    private final OnRcspCallbackManager callbackManager;

    public RcspOpImpl(BluetoothOperationImpl operation, Handler mainHandler) {
        this.operation = operation;
        this.callbackManager = new OnRcspCallbackManager(mainHandler);
    }

    public OnRcspCallbackManager getCallbackManager() { return callbackManager; }

    public void registerOnRcspCallback(OnRcspCallback callback) { callbackManager.addListener(callback); }

    public void unregisterOnRcspCallback(OnRcspCallback callback) { callbackManager.removeListener(callback); }

    public BluetoothDevice getConnectedDevice() { return operation.getConnectedDevice(); }

    public void sendRcspCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback callback) {
        operation.sendCommand(device, command, callback);
    }

    public void sendRcspResponse(BluetoothDevice device, CommandBase command) {
        operation.sendResponse(device, command);
    }

    /** Target info of a connected earbud, null otherwise. */
    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        Earbud earbud = device == null ? null : SimulatedEarbuds.find(device.getAddress());
        if (earbud == null || !operation.isConnected(device)) return null;
        return new TargetInfoResponse(earbud.supportTranslation);
    }

    public DeviceStatusManager getStatusManager() { return DeviceStatusManager.getInstance(); }
}
