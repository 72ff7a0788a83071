/*
 * Adapts an RCSP command callback into a CommandListener. A response with status 0 reports
 * success, while any other status is wrapped as a BaseError and sent through onErrCode. That
 * method logs the error under the session's TAG and passes on the error's sub-code. The opType
 * fixed at construction changes only the log label, because every branch takes the same success
 * and failure paths. A null command or null error triggers no listener call, and a null listener
 * is skipped.
 */
package device.command.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.utils.JL_Log;

import listener.CommandListener;

/**
 * <p>
 * 命令回调包装类。
 * @param session 设备会话。
 * @param listener 命令监听器。
 * @param opType 操作命令类型。
 * </p>
 * */
public final class CommandResultDispatcher implements RcspCommandCallback {
    /**
     * Chooses only the log label: 0 is sendPathDataCmd, 1 is deleteFile, and any other value is
     * formatDevice.
     */
    public final int opType;
    /**
     * Read only for its TAG when an error is logged.
     */
    public final DeviceSession session;
    public final CommandListener listener;

    public CommandResultDispatcher(DeviceSession session, CommandListener listener, int opType) {
        this.opType = opType;
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void onCommandResponse(BluetoothDevice device, CommandBase baseCommand) {
        switch (opType) {
            // 0: sendPathDataCmd
            case 0:
                if (baseCommand != null) {
                    int status = baseCommand.getStatus();
                    if (status == 0) {
                        if (listener != null) listener.onSuccess();
                    } else {
                        // A non-zero status, such as 3, becomes a bad-status BaseError carrying
                        // the command id and op code sequence number, so the listener hears it the
                        // same way as a transport error.
                        BaseError error = BaseError.buildResponseBadStatus(status, baseCommand.getId(), baseCommand.getOpCodeSn());
                        onErrCode(device, error);
                    }
                }
                break;
            // 1: deleteFile
            case 1:
                if (baseCommand != null) {
                    int status = baseCommand.getStatus();
                    if (status == 0) {
                        if (listener != null) listener.onSuccess();
                    } else {
                        BaseError error = BaseError.buildResponseBadStatus(status, baseCommand.getId(), baseCommand.getOpCodeSn());
                        onErrCode(device, error);
                    }
                }
                break;
            // otherwise: formatDevice
            default:
                // Any opType other than 0 or 1 lands here, including negative values.
                if (baseCommand != null) {
                    int status = baseCommand.getStatus();
                    if (status == 0) {
                        if (listener != null) listener.onSuccess();
                    } else {
                        BaseError error = BaseError.buildResponseBadStatus(status, baseCommand.getId(), baseCommand.getOpCodeSn());
                        onErrCode(device, error);
                    }
                }
                break;
        }
    }

    @Override
    public void onErrCode(BluetoothDevice device, BaseError error) {
        switch (opType) {
            case 0:
                if (error != null) {
                    JL_Log.i(session.TAG, "sendPathDataCmd", "onErrCode : " + error);
                    // The listener receives only the sub-code; the full error text goes only to
                    // the log line above.
                    if (listener != null) listener.onError(error.getSubCode());
                }
                break;
            case 1:
                if (error != null) {
                    JL_Log.i(session.TAG, "deleteFile", "onErrCode : " + error);
                    if (listener != null) listener.onError(error.getSubCode());
                }
                break;
            default:
                if (error != null) {
                    JL_Log.i(session.TAG, "formatDevice", "onErrCode : " + error);
                    if (listener != null) listener.onError(error.getSubCode());
                }
                break;
        }
    }
}
