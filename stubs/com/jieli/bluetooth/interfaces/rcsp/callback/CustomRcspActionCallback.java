// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a command callback that parses the reply and answers an OnRcspActionCallback.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.utils.CommonUtil;

public class CustomRcspActionCallback<T> implements RcspCommandCallback {
    private final String tag;
    private final String method;
    private final OnRcspActionCallback<T> callback;
    private final IResponseParser<T> parser;

    public CustomRcspActionCallback(String method, OnRcspActionCallback<T> callback, IResponseParser<T> parser) {
        this("RcspAction", method, callback, parser);
    }

    public CustomRcspActionCallback(String tag, String method, OnRcspActionCallback<T> callback, IResponseParser<T> parser) {
        this.tag = tag;
        this.method = method;
        this.callback = callback;
        this.parser = parser;
    }

    @Override
    public void onCommandResponse(BluetoothDevice device, CommandBase command) {
        if (command == null || command.getStatus() != 0) {
            onErrCode(device, BaseError.buildResponseBadStatus(command == null ? -1 : command.getStatus(),
                    command == null ? 0 : command.getId()));
            return;
        }
        int code = parser == null ? 0 : parser.hasResult(device, command);
        if (code != 0) {
            onErrCode(device, new BaseError(code));
            return;
        }
        T result = parser == null ? null : parser.obtainResult(device, command);
        if (result == null) {
            onErrCode(device, BaseError.buildResponseBadResult(-1, command.getId()));
            return;
        }
        if (callback != null) callback.onSuccess(device, result);
    }

    @Override
    public void onErrCode(BluetoothDevice device, BaseError error) {
        CommonUtil.callbackErrorEvent(tag, method, callback, device, error);
    }
}
