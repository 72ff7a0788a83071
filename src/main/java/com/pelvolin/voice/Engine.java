package com.pelvolin.voice;

import io.github.jaredmdobson.concentus.OpusException;

/**
 * Opus-wb codec for 16-bit little-endian PCM. An opus-wb stream is a run of packets, each a 2-byte big-endian
 * length followed by one Opus frame of 20 ms; at 16 kHz mono the constant 16 kbit/s rate makes every frame
 * 40 bytes, so a packet is 42 bytes. The stream itself is an {@link OpusCodec}.
 */
public final class Engine {
    private static final int BITRATE = 16000;
    private static final int FRAME_MS = 20;

    private static OpusCodec codec;

    private Engine() {
    }

    /** Prepares the codec for the given PCM format; called again, it starts over with fresh state. */
    public static synchronized void create(int sampleRate, int channels) {
        try {
            codec = new OpusCodec(sampleRate, channels, sampleRate * FRAME_MS / 1000, BITRATE);
        } catch (OpusException e) {
            throw new IllegalArgumentException("Opus: " + e.getMessage(), e);
        }
    }

    /** PCM to opus-wb packets; a last partial frame is filled up with silence. */
    public static synchronized byte[] encode(byte[] pcm) {
        ensureCreated();
        try {
            return codec.encode(pcm, true);
        } catch (OpusException e) {
            throw new IllegalStateException("Opus encode: " + e.getMessage(), e);
        }
    }

    /** Opus-wb packets to PCM; an incomplete packet at the end is left out. */
    public static synchronized byte[] decode(byte[] opus) {
        ensureCreated();
        try {
            return codec.decode(opus, true);
        } catch (OpusException e) {
            throw new IllegalArgumentException("Opus decode: " + e.getMessage(), e);
        }
    }

    private static void ensureCreated() {
        if (codec == null) {
            create(16000, 1);
        }
    }
}
