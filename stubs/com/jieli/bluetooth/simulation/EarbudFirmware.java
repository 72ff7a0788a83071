// Stand-in for the earbuds' firmware store (a device, not to be had here): takes the blocks of a firmware update
// in order and counts them. A block at offset 0 starts a new image.
package com.jieli.bluetooth.simulation;

import com.jieli.bluetooth.bean.command.ota.FirmwareBlockCmd;

import java.io.ByteArrayOutputStream;

public final class EarbudFirmware {
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int blocks;

    /** Status 0 and the bytes held when the block follows the ones taken; status 1 otherwise. */
    synchronized FirmwareBlockCmd take(FirmwareBlockCmd command) {
        FirmwareBlockCmd.Param param = command.getParam();
        if (param.getOffset() == 0) {
            image.reset();
            blocks = 0;
        }
        boolean next = param.getData() != null && param.getOffset() == image.size();
        if (next) {
            image.write(param.getData(), 0, param.getData().length);
            blocks++;
        }
        command.setStatus(next ? 0 : 1);
        command.setResponse(image.size());
        return command;
    }

    public synchronized int blocks() { return blocks; }

    public synchronized byte[] image() { return image.toByteArray(); }
}
