/*
 * Reads the music stream volume as a fraction of its maximum, rounded to four decimal places.
 */
package com.pribevik.volume_controller;

import android.media.AudioManager;

import org.jetbrains.annotations.NotNull;

public final class ExtensionKt {
   public static final double getVolume(@NotNull AudioManager audioManager) {
      double volumeValue = (double)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Example: level 7 of 15 gives 0.46666…; times 10000 is 4666.67, rint gives 4667, and the
      // result is 0.4667.
      return Math.rint(volumeValue * 10000.0D) / 10000.0D;
   }
}
