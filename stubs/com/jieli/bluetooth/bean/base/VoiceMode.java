// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the earbuds' voice mode (noise control) and its levels.
package com.jieli.bluetooth.bean.base;

public class VoiceMode {
    private int mode;
    private int leftMax;
    private int leftCurVal;
    private int rightMax;
    private int rightCurVal;

    /** 9 bytes: mode, then leftMax, leftCurVal, rightMax, rightCurVal as big-endian 16-bit values. */
    public static VoiceMode parse(byte[] data) {
        if (data == null || data.length < 9) return null;
        VoiceMode vm = new VoiceMode();
        vm.mode = data[0] & 0xff;
        vm.leftMax = u16(data, 1);
        vm.leftCurVal = u16(data, 3);
        vm.rightMax = u16(data, 5);
        vm.rightCurVal = u16(data, 7);
        return vm;
    }

    public byte[] toData() {
        int[] v = {leftMax, leftCurVal, rightMax, rightCurVal};
        byte[] out = new byte[9];
        out[0] = (byte) mode;
        for (int i = 0; i < 4; i++) {
            out[1 + i * 2] = (byte) (v[i] >> 8);
            out[2 + i * 2] = (byte) v[i];
        }
        return out;
    }

    private static int u16(byte[] d, int i) {
        return ((d[i] & 0xff) << 8) | (d[i + 1] & 0xff);
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public int getLeftMax() { return leftMax; }
    public void setLeftMax(int leftMax) { this.leftMax = leftMax; }
    public int getLeftCurVal() { return leftCurVal; }
    public void setLeftCurVal(int leftCurVal) { this.leftCurVal = leftCurVal; }
    public int getRightMax() { return rightMax; }
    public void setRightMax(int rightMax) { this.rightMax = rightMax; }
    public int getRightCurVal() { return rightCurVal; }
    public void setRightCurVal(int rightCurVal) { this.rightCurVal = rightCurVal; }
}
