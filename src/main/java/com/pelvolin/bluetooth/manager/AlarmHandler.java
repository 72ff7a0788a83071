package com.pelvolin.bluetooth.manager;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.alarm.AlarmBean;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the alarm each device is ringing: set when the device notifies an alarm, cleared when it
 * stops.
 */
public class AlarmHandler {
    private static final String TAG = "AlarmHandler";

    private final RCSPController mController;
    private final Map<String, AlarmBean> mRinging = new HashMap<>();

    public AlarmHandler(RCSPController controller) {
        this.mController = controller;
    }

    public synchronized void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean) {
        if (device == null) return;
        JL_Log.d(TAG, "onAlarmNotify", device.getAddress() + " : " + alarmBean);
        mRinging.put(device.getAddress(), alarmBean);
    }

    public synchronized void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean) {
        if (device == null) return;
        JL_Log.d(TAG, "onAlarmStop", device.getAddress() + " : " + alarmBean);
        mRinging.remove(device.getAddress());
    }

    public synchronized AlarmBean getRingingAlarm(BluetoothDevice device) {
        return device == null ? null : mRinging.get(device.getAddress());
    }
}
