/*
 * Handles the device's answer to a format command. A response with status 0 clears the manager's
 * reading flag and calls the listener's onSuccess. A nonzero status is turned into a bad-status
 * error and routed through onErrCode, so both failure paths end the same way: the flag is cleared
 * and the listener gets the error's sub code. The listener may be null.
 */
package com.jieli.bluetooth.impl.rcsp.file;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.filebrowse.bean.SDCardBean;

import filebrowser.SDCardFileManager;
import listener.CommandListener;

/**
 * The format command's callback: when the device answers, the manager is no longer busy and
 * the listener hears the outcome, as in CommandResultDispatcher's format branch.
 */
public final class FormatCommandCallback implements RcspCommandCallback {
    public final SDCardFileManager manager;
    public final SDCardBean storage;
    public final CommandListener listener;
    public final int kind;

    public FormatCommandCallback(SDCardFileManager manager, SDCardBean storage, CommandListener listener, int kind) {
        this.manager = manager;
        this.storage = storage;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onCommandResponse(BluetoothDevice device, CommandBase command) {
        // A null command returns early and leaves manager.reading unchanged.
        if (command == null) return;
        if (command.getStatus() != 0) {
            // The early return keeps the success steps from running for a bad status; onErrCode
            // clears the flag instead.
            onErrCode(device, BaseError.buildResponseBadStatus(command.getStatus(), command.getId()));
            return;
        }
        // The flag is cleared before the listener runs, so the manager no longer shows reading
        // while the listener is called.
        manager.reading = false;
        if (listener != null) listener.onSuccess();
    }

    @Override
    public void onErrCode(BluetoothDevice device, BaseError error) {
        // A null error is ignored entirely, so reading stays set.
        if (error == null) return;
        manager.reading = false;
        if (listener != null) listener.onError(error.getSubCode());
    }
}
