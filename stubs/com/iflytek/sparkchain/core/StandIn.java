// Part of the stand-in for the iFlytek SparkChain SDK (a cloud speech service no registry serves): the one thread its
// callbacks come on, session ids, and what its recognisers report about the audio they receive.
package com.iflytek.sparkchain.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandIn {
    public static final int SAMPLE_RATE = 16000;

    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "SparkChainStandIn");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger SESSIONS = new AtomicInteger();

    private StandIn() {
    }

    public static void post(Runnable task) {
        THREAD.execute(task);
    }

    public static String sid(String kind) {
        return kind + "-" + SESSIONS.incrementAndGet();
    }

    /** The audio a session received, 16 kHz 16-bit little-endian mono PCM: its length and its RMS level. */
    public static final class Heard {
        private long samples;
        private double sumOfSquares;

        public void add(byte[] pcm) {
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                double sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) / 32768.0;
                sumOfSquares += sample * sample;
                samples++;
            }
        }

        public long ms() {
            return samples * 1000 / SAMPLE_RATE;
        }

        public int levelDb() {
            double rms = samples == 0 ? 0 : Math.sqrt(sumOfSquares / samples);
            return rms <= 0 ? -96 : Math.max(-96, (int) Math.round(20 * Math.log10(rms)));
        }

        public String text() {
            return "heard " + ms() + " ms, level " + levelDb() + " dBFS";
        }
    }
}
