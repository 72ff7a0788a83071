// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): how to connect (way) and the timeout.
package com.jieli.bluetooth.bean.base;

public class ConnectParam {
    private final int way;
    private final long timeout;

    public ConnectParam(int way) {
        this(way, 40000);
    }

    public ConnectParam(int way, long timeout) {
        this.way = way;
        this.timeout = timeout;
    }

    public int getWay() { return way; }
    public long getTimeout() { return timeout; }

    @Override
    public String toString() {
        return "ConnectParam{way=" + way + ", timeout=" + timeout + "}";
    }
}
