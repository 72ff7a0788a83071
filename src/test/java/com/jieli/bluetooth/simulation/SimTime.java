package com.jieli.bluetooth.simulation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper on Robolectric's clock, which stands still unless moved, in step with the worker threads' clock. */
public final class SimTime {
    private SimTime() {
    }

    public static boolean runUntil(BooleanSupplier condition, long ms) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    public static void run(long ms) {
        runUntil(() -> false, ms);
    }
}
