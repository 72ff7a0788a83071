// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): one block of a firmware image sent to
// the earbuds during an update; the response is how many bytes of the image the earbuds hold.
package com.jieli.bluetooth.bean.command.ota;

import com.jieli.bluetooth.bean.base.CommandBase;

public class FirmwareBlockCmd extends CommandBase<FirmwareBlockCmd.Param, Integer> {
    public FirmwareBlockCmd(int offset, byte[] data) {
        super(227, "FirmwareBlockCmd");
        setParam(new Param(offset, data));
    }

    public static class Param {
        private final int offset;
        private final byte[] data;

        public Param(int offset, byte[] data) {
            this.offset = offset;
            this.data = data;
        }

        public int getOffset() { return offset; }
        public byte[] getData() { return data; }
    }
}
