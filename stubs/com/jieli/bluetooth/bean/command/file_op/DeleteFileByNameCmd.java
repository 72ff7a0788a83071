// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): delete a file of the device's storage by
// its name (a path under the storage's root).
package com.jieli.bluetooth.bean.command.file_op;

import com.jieli.bluetooth.bean.base.CommandBase;

public class DeleteFileByNameCmd extends CommandBase<DeleteFileByNameCmd.Param, Object> {
    public DeleteFileByNameCmd(Param param) {
        super(0x70, "DeleteFileByNameCmd");
        setParam(param);
    }

    public static class Param {
        private final String filename;

        public Param(String filename) {
            this.filename = filename;
        }

        public String getFilename() { return filename; }

        @Override
        public String toString() { return filename; }
    }
}
