// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a translation mode (0 idle, 1 record, 2 record + AI, 3 and up AI only).
package com.jieli.bluetooth.bean.translation;

public class TranslationMode {
    private final int mode;
    private int audioType;
    private int channel = 1;
    private int sampleRate = 16000;
    private int recordingStrategy;

    public TranslationMode(int mode) {
        this.mode = mode;
    }

    public TranslationMode(int mode, int audioType, int channel, int sampleRate) {
        this.mode = mode;
        this.audioType = audioType;
        this.channel = channel;
        this.sampleRate = sampleRate;
    }

    public int getMode() { return mode; }
    public int getAudioType() { return audioType; }
    public int getChannel() { return channel; }
    public int getSampleRate() { return sampleRate; }
    public int getRecordingStrategy() { return recordingStrategy; }
    public TranslationMode setRecordingStrategy(int recordingStrategy) { this.recordingStrategy = recordingStrategy; return this; }

    @Override
    public String toString() {
        return "TranslationMode{mode=" + mode + ", audioType=" + audioType + ", channel=" + channel
                + ", sampleRate=" + sampleRate + ", recordingStrategy=" + recordingStrategy + "}";
    }
}
