// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): device recording state changes.
package com.jieli.bluetooth.interfaces.rcsp.record;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.record.RecordState;

public interface OnRecordStateCallback {
    void onStateChange(BluetoothDevice device, RecordState state);
}
