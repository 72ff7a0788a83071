// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): byte helpers.
package com.jieli.bluetooth.utils;

public class CHexConver {
    public static int byteToInt(byte b) {
        return b & 0xff;
    }
}
