// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): SDK switches and names.
package com.jieli.bluetooth.constant;

public class BluetoothConstant {
    /** false: TTS audio goes to the earbuds as their cache reports free space; true: paced blocks. */
    public static boolean ENABLE_AUTO_SEND_DATA = false;
    public static final int RETRY_TIMES = 3;

    public static String printPhyMask(int mask) {
        return "phy(0x" + Integer.toHexString(mask) + ")";
    }

    public static String printBleTransport(int transport) {
        return "transport(" + transport + ")";
    }
}
