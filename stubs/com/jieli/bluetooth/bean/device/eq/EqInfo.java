// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): an equaliser setting.
package com.jieli.bluetooth.bean.device.eq;

public class EqInfo {
    private int mode;
    private byte[] value;
    private int[] freqs;
    private boolean dynamic;

    public EqInfo(int mode, byte[] value, int[] freqs) {
        this.mode = mode;
        this.value = value;
        this.freqs = freqs;
    }

    public int getMode() { return mode; }
    public byte[] getValue() { return value; }
    public int[] getFreqs() { return freqs; }
    public boolean isDynamic() { return dynamic; }
    public EqInfo setDynamic(boolean dynamic) { this.dynamic = dynamic; return this; }
    public int getCount() { return value == null ? 0 : value.length; }
}
