// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the payload of custom command 255.
package com.jieli.bluetooth.bean.parameter;

public class CustomParam {
    private final byte[] data;

    public CustomParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() { return data; }
}
