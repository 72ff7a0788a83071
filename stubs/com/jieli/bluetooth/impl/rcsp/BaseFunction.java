// Stand-in for the JieLi RCSP SDK's BaseFunction (vendor AAR, not served by any registry): base of an RCSP function,
// holding the RcspOpImpl and the per-device work flags.
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Map;

public class BaseFunction {
    public final RcspOpImpl rcspOp;
    public final String tag;
    private final Map<String, Integer> workStates = new HashMap<>();

    public BaseFunction(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
        this.tag = getClass().getSimpleName();
    }

    public synchronized void setWorkState(BluetoothDevice device, int flag, boolean working) {
        if (device == null) return;
        int state = workStates.getOrDefault(device.getAddress(), 0);
        workStates.put(device.getAddress(), working ? state | (1 << flag) : state & ~(1 << flag));
    }

    public synchronized boolean isFlowRunning(BluetoothDevice device, int flag) {
        return device != null && (workStates.getOrDefault(device.getAddress(), 0) & (1 << flag)) != 0;
    }

    public synchronized void destroy() {
        workStates.clear();
    }
}
