// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the charging case's external-flash
// commands (op and file path), answered with an ExternalFlashIOCtrlResponse.
package com.jieli.bluetooth.bean.command.external_flash;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.flash.ExternalFlashIOCtrlResponse;

/**
 * Holds one op code and an optional file path. Each static builder pairs a fixed op with its
 * argument, and the using-dial and delete-stop builders pass null as the path.
 */
public class ExternalFlashIOCtrlCmd extends CommandBase<ExternalFlashIOCtrlCmd.Param, ExternalFlashIOCtrlResponse> {
    public static final int OP_GET_USING_DIAL = 0;
    public static final int OP_GET_DIAL_BG = 1;
    public static final int OP_GET_FILE_INFO = 2;
    public static final int OP_DELETE_START = 3;
    public static final int OP_DELETE_STOP = 4;

    public ExternalFlashIOCtrlCmd(Param param) {
        super(0x72, "ExternalFlashIOCtrlCmd");
        setParam(param);
    }

    public static ExternalFlashIOCtrlCmd buildGetUsingDialInfoCmd() { return new ExternalFlashIOCtrlCmd(new Param(OP_GET_USING_DIAL, null)); }

    public static ExternalFlashIOCtrlCmd buildGetDialBgInfoCmd(String dialPath) { return new ExternalFlashIOCtrlCmd(new Param(OP_GET_DIAL_BG, dialPath)); }

    public static ExternalFlashIOCtrlCmd buildGetFileInfoCmd(String path) { return new ExternalFlashIOCtrlCmd(new Param(OP_GET_FILE_INFO, path)); }

    public static ExternalFlashIOCtrlCmd buildDeleteFileStartCmd(String path) { return new ExternalFlashIOCtrlCmd(new Param(OP_DELETE_START, path)); }

    public static ExternalFlashIOCtrlCmd buildDeleteFileStopCmd() { return new ExternalFlashIOCtrlCmd(new Param(OP_DELETE_STOP, null)); }

    public static class Param {
        private final int op;
        private final String path;

        public Param(int op, String path) {
            this.op = op;
            this.path = path;
        }

        public int getOp() { return op; }
        public String getPath() { return path; }

        @Override
        public String toString() { return "op=" + op + ", path=" + path; }
    }
}
