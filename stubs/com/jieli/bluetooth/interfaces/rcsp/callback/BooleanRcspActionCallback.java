// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a command callback answering true on status 0.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.utils.CommonUtil;

public class BooleanRcspActionCallback implements RcspCommandCallback {
    private final String tag;
    private final String method;
    private final OnRcspActionCallback<Boolean> callback;

    public BooleanRcspActionCallback(String method, OnRcspActionCallback<Boolean> callback) {
        this("RcspAction", method, callback);
    }

    public BooleanRcspActionCallback(String tag, String method, OnRcspActionCallback<Boolean> callback) {
        this.tag = tag;
        this.method = method;
        this.callback = callback;
    }

    @Override
    public void onCommandResponse(BluetoothDevice device, CommandBase command) {
        if (command != null && command.getStatus() == 0) {
            if (callback != null) callback.onSuccess(device, true);
        } else {
            onErrCode(device, BaseError.buildResponseBadStatus(command == null ? -1 : command.getStatus(),
                    command == null ? 0 : command.getId()));
        }
    }

    @Override
    public void onErrCode(BluetoothDevice device, BaseError error) {
        CommonUtil.callbackErrorEvent(tag, method, callback, device, error);
    }
}
