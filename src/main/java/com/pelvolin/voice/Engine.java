package com.pelvolin.voice;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;

/**
 * Opus-wb codec for 16-bit little-endian PCM. An opus-wb stream is a run of packets, each a 2-byte big-endian
 * length followed by one Opus frame of 20 ms; at 16 kHz mono the constant 16 kbit/s rate makes every frame
 * 40 bytes, so a packet is 42 bytes.
 */
public final class Engine {
    private static final int BITRATE = 16000;
    private static final int FRAME_MS = 20;
    private static final int MAX_FRAME_MS = 120;

    private static OpusEncoder encoder;
    private static OpusDecoder decoder;
    private static int frameSamples;
    private static int channelCount;

    private Engine() {
    }

    /** Prepares the codec for the given PCM format; called again, it starts over with fresh state. */
    public static synchronized void create(int sampleRate, int channels) {
        try {
            encoder = new OpusEncoder(sampleRate, channels, OpusApplication.OPUS_APPLICATION_VOIP);
            encoder.setBitrate(BITRATE);
            encoder.setUseVBR(false);
            decoder = new OpusDecoder(sampleRate, channels);
        } catch (OpusException e) {
            throw new IllegalArgumentException("Opus: " + e.getMessage(), e);
        }
        frameSamples = sampleRate * FRAME_MS / 1000;
        channelCount = channels;
    }

    /** PCM to opus-wb packets; a last partial frame is filled up with silence. */
    public static synchronized byte[] encode(byte[] pcm) {
        ensureCreated();
        int frameBytes = frameSamples * channelCount * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] frame = new byte[frameBytes];
        byte[] packet = new byte[1275];
        try {
            for (int offset = 0; offset < pcm.length; offset += frameBytes) {
                int n = Math.min(frameBytes, pcm.length - offset);
                java.util.Arrays.fill(frame, (byte) 0);
                System.arraycopy(pcm, offset, frame, 0, n);
                int size = encoder.encode(frame, 0, frameSamples, packet, 0, packet.length);
                out.write(size >> 8);
                out.write(size);
                out.write(packet, 0, size);
            }
        } catch (OpusException e) {
            throw new IllegalStateException("Opus encode: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    /** Opus-wb packets to PCM; an incomplete packet at the end is left out. */
    public static synchronized byte[] decode(byte[] opus) {
        ensureCreated();
        int maxSamples = frameSamples * MAX_FRAME_MS / FRAME_MS;
        byte[] pcm = new byte[maxSamples * channelCount * 2];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int offset = 0;
            while (offset + 2 <= opus.length) {
                int size = ((opus[offset] & 0xff) << 8) | (opus[offset + 1] & 0xff);
                if (offset + 2 + size > opus.length) {
                    break;
                }
                int samples = decoder.decode(opus, offset + 2, size, pcm, 0, maxSamples, false);
                out.write(pcm, 0, samples * channelCount * 2);
                offset += 2 + size;
            }
        } catch (OpusException e) {
            throw new IllegalArgumentException("Opus decode: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    private static void ensureCreated() {
        if (encoder == null) {
            create(16000, 1);
        }
    }
}
