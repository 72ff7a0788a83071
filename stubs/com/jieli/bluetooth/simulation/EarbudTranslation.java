// Stand-in for the earbuds' translation part (a device, not to be had here): answers the audio pushes and cache
// checks of command 52 from its own state (each block's CRC16 is checked, what arrived is counted), and sends what
// earbuds send by themselves: mode notify (op 2), cache notice (op 5), audio pushes (op 3), and, while recording,
// what their microphone hears (given by the console as 16-bit 16 kHz mono PCM). The earbuds encode audio for
// Opus (2) and JLA-V2 (4) alike as 16 kHz mono 20 ms frames at 16 kbit/s, each packet led by its 2-byte length.
package com.jieli.bluetooth.simulation;

import com.jieli.bluetooth.bean.command.translation.TranslationModeCmd;
import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.CacheBufInfo;
import com.jieli.bluetooth.bean.translation.TranslationMode;
import com.jieli.bluetooth.utils.CryptoUtil;
import com.pelvolin.voice.OpusCodec;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EarbudTranslation {
    public static final int SAMPLE_RATE = 16000;
    public static final int FRAME_SAMPLES = 320;
    public static final int BIT_RATE = 16000;
    /** Microphone audio per recorded block: 100 ms. */
    public static final int MIC_BLOCK_BYTES = SAMPLE_RATE / 10 * 2;

    /** Where recorded voice blocks go while the earbuds record. */
    public interface Microphone {
        void onVoice(List<byte[]> blocks);
    }

    private final Earbud earbud;
    private int cacheFree = Earbud.CACHE_SIZE;
    private int blocks;
    private int badBlocks;
    private int bytes;
    private int frames;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private byte[] lastFrame = new byte[0];
    private byte[] heard;
    private Microphone microphone;
    private int voiceType;

    EarbudTranslation(Earbud earbud) {
        this.earbud = earbud;
    }

    /** The earbuds take the idle mode and modes with Opus (2) or JLA-V2 (4) audio. */
    static boolean accepts(TranslationMode mode) {
        return mode != null && (mode.getMode() == 0 || mode.getAudioType() == 2 || mode.getAudioType() == 4);
    }

    /** An audio block from the app: status 0 when its CRC matches (a block with count 0 ends a frame), else 1. */
    synchronized int onPushAudio(AudioData data) {
        byte[] block = data == null ? null : data.getAudioData();
        if (block == null || CryptoUtil.CRC16(block, (short) 0) != data.getCrc()) {
            badBlocks++;
            return 1;
        }
        blocks++;
        bytes += block.length;
        frame.write(block, 0, block.length);
        if (data.getCount() == 0) {
            frames++;
            lastFrame = frame.toByteArray();
            frame.reset();
        }
        return 0;
    }

    /** Free cache space: frames are played as they complete, so it is what the console last set. */
    synchronized CacheBufInfo cacheInfo(int channel) {
        return new CacheBufInfo(channel, Earbud.CACHE_SIZE, cacheFree);
    }

    /** {good blocks, bad-CRC blocks, bytes, frames} received from the app. */
    public synchronized int[] received() {
        return new int[]{blocks, badBlocks, bytes, frames};
    }

    public synchronized byte[] lastFrame() {
        return lastFrame.clone();
    }

    /** Audio as the earbuds encode it for an audio type: Opus frames for 2 and 4, else the PCM as it is. */
    public static byte[] encode(int audioType, byte[] pcm) {
        if (audioType != 2 && audioType != 4) return pcm;
        try {
            return codec().encode(pcm, true);
        } catch (io.github.jaredmdobson.concentus.OpusException e) {
            throw new IllegalStateException(e);
        }
    }

    private static OpusCodec codec() {
        try {
            return new OpusCodec(SAMPLE_RATE, 1, FRAME_SAMPLES, BIT_RATE);
        } catch (io.github.jaredmdobson.concentus.OpusException e) {
            throw new IllegalStateException(e);
        }
    }

    // What the earbuds send by themselves.

    /** The earbuds change their mode by themselves and tell the app (op 2). */
    public void notifyMode(TranslationMode mode) {
        earbud.setTranslationMode(mode);
        SimulatedEarbuds.send(earbud, new TranslationModeCmd(new TranslationModeCmd.NotifyModeParam(mode)));
    }

    /** The earbuds report free cache space (op 5); later cache checks answer the same. */
    public void notifyCache(int free) {
        CacheBufInfo info;
        synchronized (this) {
            cacheFree = Math.max(0, Math.min(free, Earbud.CACHE_SIZE));
            info = cacheInfo(0);
        }
        SimulatedEarbuds.send(earbud, new TranslationModeCmd(new TranslationModeCmd.NotifyCacheInfoParam(info)));
    }

    /** Pushes PCM to the app (op 3), encoded for the audio type of the earbuds' mode; returns the encoded length. */
    public int pushAudio(byte[] pcm, int source) {
        int type = earbud.translationMode().getAudioType();
        byte[] data = encode(type, pcm);
        pushBlocks(source, type, data, AudioData.DEFAULT_BLOCK_MTU);
        return data.length;
    }

    /** One frame in blocks of at most mtu bytes, counts running down to 0, each with its CRC16. */
    public void pushBlocks(int source, int type, byte[] data, int mtu) {
        int count = Math.max(1, (data.length + mtu - 1) / mtu);
        for (int at = 0; count-- > 0; at += mtu) {
            byte[] block = Arrays.copyOfRange(data, at, Math.min(data.length, at + mtu));
            AudioData audio = new AudioData(source, type, count, CryptoUtil.CRC16(block, (short) 0), block);
            SimulatedEarbuds.send(earbud, new TranslationModeCmd(new TranslationModeCmd.PushAudioDataParam(audio)));
        }
    }

    /** What the microphone hears: streamed at once while recording, else when recording starts. */
    public void hear(byte[] pcm) {
        synchronized (this) {
            heard = pcm;
        }
        stream();
    }

    public void startRecording(int voiceType, Microphone microphone) {
        synchronized (this) {
            this.voiceType = voiceType;
            this.microphone = microphone;
        }
        stream();
    }

    public synchronized void stopRecording() {
        microphone = null;
    }

    public synchronized boolean isRecording() {
        return microphone != null;
    }

    private void stream() {
        Microphone mic;
        byte[] pcm;
        int type;
        synchronized (this) {
            mic = microphone;
            pcm = heard;
            type = voiceType;
            if (mic == null || pcm == null) return;
            heard = null;
        }
        List<byte[]> out = new ArrayList<>();
        OpusCodec codec = type == 2 || type == 4 ? codec() : null;
        try {
            for (int at = 0; at < pcm.length; at += MIC_BLOCK_BYTES) {
                byte[] block = Arrays.copyOfRange(pcm, at, Math.min(pcm.length, at + MIC_BLOCK_BYTES));
                out.add(codec == null ? block : codec.encode(block, at + MIC_BLOCK_BYTES >= pcm.length));
            }
        } catch (io.github.jaredmdobson.concentus.OpusException e) {
            throw new IllegalStateException(e);
        }
        mic.onVoice(out);
    }
}
