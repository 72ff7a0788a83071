// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the reply to an external-flash command.
package com.jieli.bluetooth.bean.response.flash;

public class ExternalFlashIOCtrlResponse {
    private final int op;

    public ExternalFlashIOCtrlResponse(int op) {
        this.op = op;
    }

    public int getOp() { return op; }
}
