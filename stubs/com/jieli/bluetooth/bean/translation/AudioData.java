// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a block of translation audio (source, type, countdown, CRC, bytes).
package com.jieli.bluetooth.bean.translation;

import com.jieli.bluetooth.utils.CryptoUtil;

public class AudioData {
    /** Bytes per push command when the earbuds have not said otherwise. */
    public static int DEFAULT_BLOCK_MTU = 512;

    private final int source;
    private final int type;
    private final int count;
    private final short crc;
    private final byte[] audioData;
    private int blockMtu = DEFAULT_BLOCK_MTU;

    /** A whole frame (count 0) with the CRC16 of its bytes. */
    public AudioData(int source, int type, byte[] audioData) {
        this(source, type, 0, CryptoUtil.CRC16(audioData, (short) 0), audioData);
    }

    public AudioData(int source, int type, int count, short crc, byte[] audioData) {
        this.source = source;
        this.type = type;
        this.count = count;
        this.crc = crc;
        this.audioData = audioData;
    }

    public int getSource() { return source; }
    public int getType() { return type; }
    public int getCount() { return count; }
    public short getCrc() { return crc; }
    public byte[] getAudioData() { return audioData; }
    public int getBlockMtu() { return blockMtu; }
    public AudioData setBlockMtu(int blockMtu) { this.blockMtu = blockMtu; return this; }

    @Override
    public String toString() {
        return "AudioData{source=" + source + ", type=" + type + ", count=" + count + ", crc=" + crc
                + ", len=" + (audioData == null ? 0 : audioData.length) + "}";
    }
}
