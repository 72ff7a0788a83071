/*
 * Holds one alarm event for a device and replays it on an IRcspEventListener, choosing notify or
 * stop from its type.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.alarm.AlarmBean;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;

/**
 * RCSP回调事件
 */
public final class RcspAlarmCallbackEvent implements CbBasicHelper.ICallbackHandler {

    public final int type;
    public final BluetoothDevice device;
    public final AlarmBean alarm;

    public RcspAlarmCallbackEvent(BluetoothDevice device, AlarmBean bean, int type) {
        this.type = type;
        this.device = device;
        this.alarm = bean;
    }

    @Override
    public final void onCallback(Object cb) {
        // RcspEventListenerManager posts 0 for onAlarmNotify and 1 for onAlarmStop. Only 0 means
        // notify, so any other value, such as 2, also ends up as a stop.
        switch (type) {
            case 0:
                RcspEventListenerManager.dispatchAlarmNotify(device, alarm, (IRcspEventListener) cb);
                break;
            default:
                RcspEventListenerManager.dispatchAlarmStop(device, alarm, (IRcspEventListener) cb);
                break;
        }
    }

}
