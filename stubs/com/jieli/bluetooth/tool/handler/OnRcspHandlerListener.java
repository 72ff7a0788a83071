// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): what the data handler received and the
// errors of commands sent through it.
package com.jieli.bluetooth.tool.handler;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface OnRcspHandlerListener {
    void onReceivedCommand(BluetoothDevice device, CommandBase command);

    void onError(BluetoothDevice device, BaseError error);
}
