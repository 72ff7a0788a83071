// Stand-in for the iFlytek SparkChain SDK's online synthesis (com.iflytek.sparkchain.core.tts.OnlineTTS), a cloud
// service no registry serves. It has no voice: it makes 16 kHz 16-bit mono PCM with one tone per character of the text
// (speed sets the length, pitch the tone, volume the loudness) and sends it as aue asks, "raw" as is and "opus-wb"
// through Engine; any other aue is an error. Chunks of 200 ms come on the stand-in's thread, the last with status 2.
package com.iflytek.sparkchain.core.tts;

import com.iflytek.sparkchain.core.StandIn;
import com.pelvolin.voice.Engine;

public class OnlineTTS extends TTS {
    public static final int ERROR_PARAMS = 10401;

    private static final int CHUNK_BYTES = StandIn.SAMPLE_RATE / 5 * 2;

    private volatile TTSCallbacks callbacks;
    private volatile int run;
    private String aue = "raw";
    private int speed = 50;
    private int pitch = 50;
    private int volume = 50;

    public OnlineTTS(String vcn) {
    }

    public void vcn(String vcn) {
    }

    public void aue(String aue) {
        this.aue = aue;
    }

    public void speed(int speed) {
        this.speed = speed;
    }

    public void pitch(int pitch) {
        this.pitch = pitch;
    }

    public void volume(int volume) {
        this.volume = volume;
    }

    public void bgs(int bgs) {
    }

    public void sfl(int sfl) {
    }

    public void registerCallbacks(TTSCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public synchronized int aRun(String text, Object usrTag) {
        int id = ++run;
        String format = aue;
        String sid = StandIn.sid("tts");
        int msPerChar = Math.max(50, 300 - 2 * speed);
        double baseHz = 100 + 4 * pitch;
        double amplitude = 32767.0 * Math.max(0, Math.min(100, volume)) / 100;
        StandIn.post(() -> {
            TTSCallbacks listener = callbacks;
            if (listener != null && (text == null || text.isEmpty()
                    || !("raw".equals(format) || "opus-wb".equals(format)))) {
                listener.onError(new TTSError(ERROR_PARAMS, "text is empty or aue '" + format + "' unsupported", sid),
                        usrTag);
                return;
            }
            byte[] pcm = synthesize(text, msPerChar, baseHz, amplitude);
            for (int offset = 0; offset < pcm.length; offset += CHUNK_BYTES) {
                int start = offset;
                int end = Math.min(pcm.length, offset + CHUNK_BYTES);
                StandIn.post(() -> {
                    TTSCallbacks target = callbacks;
                    if (target == null || run != id) {
                        return;
                    }
                    byte[] chunk = java.util.Arrays.copyOfRange(pcm, start, end);
                    byte[] data = "opus-wb".equals(format) ? Engine.encode(chunk) : chunk;
                    String ced = String.valueOf((long) text.length() * end / pcm.length);
                    target.onResult(new TTSResult(data, end == pcm.length ? 2 : 1, ced, sid), usrTag);
                });
            }
        });
        return 0;
    }

    public synchronized void stop() {
        run++;
    }

    private static byte[] synthesize(String text, int msPerChar, double baseHz, double amplitude) {
        int perChar = StandIn.SAMPLE_RATE * msPerChar / 1000;
        byte[] pcm = new byte[text.length() * perChar * 2];
        for (int c = 0; c < text.length(); c++) {
            double hz = baseHz * (1 + (text.charAt(c) % 8) / 16.0);
            for (int i = 0; i < perChar; i++) {
                short sample = (short) Math.round(amplitude * Math.sin(2 * Math.PI * hz * i / StandIn.SAMPLE_RATE));
                int at = (c * perChar + i) * 2;
                pcm[at] = (byte) sample;
                pcm[at + 1] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }
}
