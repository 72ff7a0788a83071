// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a translation result with its TTS audio.
package com.jieli.bluetooth.bean.translation;

public class TranslationResult {
    private long id;
    private AudioData translationTTSData;

    public long getId() { return id; }
    public TranslationResult setId(long id) { this.id = id; return this; }
    public AudioData getTranslationTTSData() { return translationTTSData; }
    public TranslationResult setTranslationTTSData(AudioData data) { this.translationTTSData = data; return this; }
}
