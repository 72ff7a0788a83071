// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): reads a big file of the device's SD card
// into a local file.
package com.jieli.bluetooth.impl.rcsp.task;

import com.jieli.bluetooth.bean.file.op.ReadFileParam;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.simulation.EarbudStorage;

import java.io.File;

public class ReadFileTask extends TransferTask {
    private final ReadFileParam param;

    public ReadFileTask(RcspOpImpl rcspOp, ReadFileParam param, OnTaskStateListener listener) {
        super(rcspOp, param.getDevice(), listener);
        this.param = param;
    }

    @Override
    File source() {
        return EarbudStorage.of(param.getDevice().getAddress()).file(EarbudStorage.SD_CARD, param.getFilePath());
    }

    @Override
    File target() {
        return param.getSavePath() == null ? null : new File(param.getSavePath());
    }
}
