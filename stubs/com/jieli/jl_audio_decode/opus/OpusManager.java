// Stand-in for the JieLi audio decode library's OpusManager (vendor AAR, not served by any registry): an Opus
// stream decoder, done for real by the served concentus codec through com.pelvolin.voice.OpusCodec. The stream is
// the earbuds' Opus: 16 kHz mono, 20 ms frames at 16 kbit/s, each packet led by its 2-byte big-endian length.
package com.jieli.jl_audio_decode.opus;

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;
import com.jieli.jl_audio_decode.exceptions.OpusException;
import com.pelvolin.voice.OpusCodec;

public class OpusManager {
    public static final int SAMPLE_RATE = 16000;
    public static final int FRAME_SAMPLES = 320;
    public static final int BIT_RATE = 16000;
    public static final int ERR_DECODE = 7;

    private OnDecodeStreamCallback callback;
    private OpusCodec codec;

    public OpusManager() throws OpusException {
    }

    /** Starts a fresh stream; decoded PCM (16-bit little-endian) goes to onDecodeStream, once per written block. */
    public synchronized void startDecodeStream(OnDecodeStreamCallback callback) {
        try {
            codec = new OpusCodec(SAMPLE_RATE, 1, FRAME_SAMPLES, BIT_RATE);
        } catch (io.github.jaredmdobson.concentus.OpusException e) {
            if (callback != null) callback.onError(ERR_DECODE, e.getMessage());
            return;
        }
        this.callback = callback;
        if (callback != null) callback.onStart();
    }

    public synchronized boolean isDecodeStream() {
        return callback != null;
    }

    /** A packet split across two writes is decoded when its rest arrives. */
    public synchronized void writeAudioStream(byte[] data) {
        if (callback == null || data == null) return;
        byte[] pcm;
        try {
            pcm = codec.decode(data, false);
        } catch (io.github.jaredmdobson.concentus.OpusException | RuntimeException e) {
            callback.onError(ERR_DECODE, "Opus decode: " + e.getMessage());
            return;
        }
        if (pcm.length > 0) callback.onDecodeStream(pcm);
    }

    public synchronized void stopDecodeStream() {
        OnDecodeStreamCallback cb = callback;
        callback = null;
        codec = null;
        if (cb != null) cb.onComplete("stopped");
    }

    public synchronized void release() {
        callback = null;
        codec = null;
    }
}
