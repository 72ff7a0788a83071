// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the CRC-16 (CCITT polynomial 0x1021) that guards audio blocks.
package com.jieli.bluetooth.utils;

public class CryptoUtil {
    public static short CRC16(byte[] data, short init) {
        int crc = init & 0xffff;
        if (data != null) {
            for (byte b : data) {
                crc ^= (b & 0xff) << 8;
                for (int i = 0; i < 8; i++) {
                    crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) : (crc << 1);
                    crc &= 0xffff;
                }
            }
        }
        return (short) crc;
    }
}
