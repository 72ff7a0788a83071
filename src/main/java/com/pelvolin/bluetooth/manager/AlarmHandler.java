package com.pelvolin.bluetooth.manager;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.alarm.AlarmBean;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.utils.JL_Log;

/**
 * Takes the alarms a device rings and stops (onAlarmNotify / onAlarmStop) and logs them; nothing
 * in the app reads them further.
 */
public class AlarmHandler {
    private static final String TAG = "AlarmHandler";

    private final RCSPController mController;

    public AlarmHandler(RCSPController controller) {
        this.mController = controller;
    }

    public void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean) {
        JL_Log.d(TAG, "onAlarmNotify", device + " : " + alarmBean);
    }

    public void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean) {
        JL_Log.d(TAG, "onAlarmStop", device + " : " + alarmBean);
    }
}
