// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): creates a big file on the device's SD card
// from a local file.
package com.jieli.bluetooth.impl.rcsp.task;

import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.simulation.EarbudStorage;

import java.io.File;

public class CreateFileTask extends TransferTask {
    private final CreateFileParam param;

    public CreateFileTask(RcspOpImpl rcspOp, CreateFileParam param, OnTaskStateListener listener) {
        super(rcspOp, param.getDevice(), listener);
        this.param = param;
    }

    @Override
    File source() {
        return param.getLocalPath() == null ? null : new File(param.getLocalPath());
    }

    @Override
    File target() {
        return EarbudStorage.of(param.getDevice().getAddress()).file(EarbudStorage.SD_CARD, param.getFilePath());
    }
}
