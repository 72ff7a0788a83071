// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): an RCSP command: id, status, parameter and response.
package com.jieli.bluetooth.bean.base;

public class CommandBase<P, R> {
    private final int id;
    private final String name;
    private int status;
    private int opCodeSn;
    private P param;
    private R response;

    public CommandBase(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getOpCodeSn() { return opCodeSn; }
    public void setOpCodeSn(int opCodeSn) { this.opCodeSn = opCodeSn; }
    public P getParam() { return param; }
    public void setParam(P param) { this.param = param; }
    public R getResponse() { return response; }
    public void setResponse(R response) { this.response = response; }

    @Override
    public String toString() {
        return name + "{id=" + id + ", status=" + status + ", param=" + param + ", response=" + response + "}";
    }
}
