package com.pelvolin.bluetooth.manager;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.tws.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Sees every device command first. An ADV operation request (196) with an op other than 0 asks the
 * app to stop the ADV info stream of that device; op 0 (get ADV info) starts it again.
 */
public class StopAdvStreamHandler {
    private static final String TAG = "StopAdvStreamHandler";

    private final RCSPController mController;
    private final Set<String> mStopped = new HashSet<>();

    public StopAdvStreamHandler(RCSPController controller) {
        this.mController = controller;
    }

    public synchronized void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        if (device == null || !(command instanceof RequestAdvOpCmd)) return;
        RequestAdvOpParam param = ((RequestAdvOpCmd) command).getParam();
        if (param == null) return;
        if (param.getOp() == 0) {
            mStopped.remove(device.getAddress());
        } else {
            JL_Log.d(TAG, "onDeviceCommand", "stop ADV stream of " + device.getAddress() + ", op " + param.getOp());
            mStopped.add(device.getAddress());
        }
    }

    public synchronized boolean isAdvStreamStopped(BluetoothDevice device) {
        return device != null && mStopped.contains(device.getAddress());
    }
}
