package com.pelvolin.voice;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * An Opus stream for 16-bit little-endian PCM: a run of packets, each a 2-byte big-endian length followed by one
 * constant-rate Opus frame. PCM short of a frame and a packet not yet complete wait for the next call unless
 * the call flushes them (PCM filled up with silence, a packet cut short left out).
 */
public final class OpusCodec {
    private final OpusEncoder encoder;
    private final OpusDecoder decoder;
    private final int frameSamples;
    private final int channels;
    private final ByteArrayOutputStream pcmRest = new ByteArrayOutputStream();
    private final ByteArrayOutputStream packetRest = new ByteArrayOutputStream();

    /** frameSamples (per channel) must make 2.5, 5, 10, 20, 40 or 60 ms at the sample rate (8, 12, 16, 24 or 48 kHz). */
    public OpusCodec(int sampleRate, int channels, int frameSamples, int bitRate) throws OpusException {
        long quarterMs = frameSamples * 400L;
        if (sampleRate <= 0 || quarterMs % sampleRate != 0
                || Arrays.binarySearch(new long[]{1, 2, 4, 8, 16, 24}, quarterMs / sampleRate) < 0) {
            throw new OpusException("frame of " + frameSamples + " samples at " + sampleRate + " Hz");
        }
        encoder = new OpusEncoder(sampleRate, channels, OpusApplication.OPUS_APPLICATION_VOIP);
        encoder.setBitrate(bitRate);
        encoder.setUseVBR(false);
        decoder = new OpusDecoder(sampleRate, channels);
        this.frameSamples = frameSamples;
        this.channels = channels;
    }

    public synchronized byte[] encode(byte[] pcm, boolean flush) throws OpusException {
        pcmRest.write(pcm, 0, pcm.length);
        byte[] all = pcmRest.toByteArray();
        pcmRest.reset();
        int frameBytes = frameSamples * channels * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] packet = new byte[1275];
        int offset = 0;
        for (; offset + frameBytes <= all.length || flush && offset < all.length; offset += frameBytes) {
            byte[] frame = Arrays.copyOfRange(all, offset, offset + frameBytes);
            int size = encoder.encode(frame, 0, frameSamples, packet, 0, packet.length);
            out.write(size >> 8);
            out.write(size);
            out.write(packet, 0, size);
        }
        if (offset < all.length) pcmRest.write(all, offset, all.length - offset);
        return out.toByteArray();
    }

    public synchronized byte[] decode(byte[] packets, boolean flush) throws OpusException {
        packetRest.write(packets, 0, packets.length);
        byte[] all = packetRest.toByteArray();
        packetRest.reset();
        int maxSamples = frameSamples * 6;
        byte[] pcm = new byte[maxSamples * channels * 2];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        while (offset + 2 <= all.length) {
            int size = ((all[offset] & 0xff) << 8) | (all[offset + 1] & 0xff);
            if (offset + 2 + size > all.length) break;
            int samples = decoder.decode(all, offset + 2, size, pcm, 0, maxSamples, false);
            out.write(pcm, 0, samples * channels * 2);
            offset += 2 + size;
        }
        if (!flush && offset < all.length) packetRest.write(all, offset, all.length - offset);
        return out.toByteArray();
    }
}
