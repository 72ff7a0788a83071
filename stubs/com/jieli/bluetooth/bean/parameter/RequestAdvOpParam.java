// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the parameter of command 196 (device asks for an ADV operation).
package com.jieli.bluetooth.bean.parameter;

public class RequestAdvOpParam {
    private final int op;

    public RequestAdvOpParam(int op) {
        this.op = op;
    }

    public int getOp() { return op; }
}
