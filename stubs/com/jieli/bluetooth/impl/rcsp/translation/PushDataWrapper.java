// Stand-in for the JieLi RCSP SDK's PushDataWrapper (vendor AAR, not served by any registry): the one outgoing
// audio transfer of TranslationImpl (data, offset, callback, pacing).
package com.jieli.bluetooth.impl.rcsp.translation;

import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

public class PushDataWrapper {
    /** Pause between two paced blocks. */
    public static final long SEND_INTERVAL_MS = 20;

    private AudioData audioData;
    private int offset;
    private OnRcspActionCallback<Boolean> callback;

    public synchronized boolean isSendAudioData() { return audioData != null; }

    public synchronized PushDataWrapper setAudioData(AudioData audioData) {
        this.audioData = audioData;
        this.offset = 0;
        return this;
    }

    public synchronized AudioData getAudioData() { return audioData; }

    public synchronized void setCallback(OnRcspActionCallback<Boolean> callback) { this.callback = callback; }

    public synchronized OnRcspActionCallback<Boolean> getCallback() { return callback; }

    public synchronized int getOffset() { return offset; }

    public synchronized void setOffset(int offset) { this.offset = offset; }

    public synchronized int getDataLen() {
        return audioData == null || audioData.getAudioData() == null ? 0 : audioData.getAudioData().length;
    }

    private long lastSendMs;

    /** Delay before the next paced block: what is left of the interval since the previous block. */
    public synchronized long getSendDelay(long nowMs, int count) {
        long delay = Math.max(0, lastSendMs + SEND_INTERVAL_MS - nowMs);
        lastSendMs = nowMs + delay;
        return delay;
    }

    public synchronized void reset() {
        audioData = null;
        offset = 0;
        callback = null;
    }
}
