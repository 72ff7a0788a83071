package com.pelvolin.bluetooth.manager;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.tws.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.utils.JL_Log;

/**
 * Sees every device command first. An ADV operation request (196) with an op other than 0 asks the
 * app to stop the ADV info stream of that device; it is logged (RcspEventHandleTask answers op 0).
 */
public class StopAdvStreamHandler {
    private static final String TAG = "StopAdvStreamHandler";

    private final RCSPController mController;

    public StopAdvStreamHandler(RCSPController controller) {
        this.mController = controller;
    }

    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        if (!(command instanceof RequestAdvOpCmd)) return;
        RequestAdvOpParam param = ((RequestAdvOpCmd) command).getParam();
        if (param != null && param.getOp() != 0) {
            JL_Log.d(TAG, "onDeviceCommand", "stop ADV stream of " + device + ", op " + param.getOp());
        }
    }
}
