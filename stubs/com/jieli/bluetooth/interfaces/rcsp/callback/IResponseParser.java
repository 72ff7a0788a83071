// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): turns a device reply into a result (hasResult 0 means parse it).
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;

public interface IResponseParser<T> {
    int hasResult(BluetoothDevice device, CommandBase command);

    T obtainResult(BluetoothDevice device, CommandBase command);
}
