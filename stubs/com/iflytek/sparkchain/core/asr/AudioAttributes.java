// Stand-in for the iFlytek SparkChain SDK (com.iflytek.sparkchain.core.asr.AudioAttributes), which no registry serves.
package com.iflytek.sparkchain.core.asr;

public class AudioAttributes {
    private int sampleRate;
    private String encoding;
    private int channels;
    private int bitdepth;

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getBitdepth() {
        return bitdepth;
    }

    public void setBitdepth(int bitdepth) {
        this.bitdepth = bitdepth;
    }
}
