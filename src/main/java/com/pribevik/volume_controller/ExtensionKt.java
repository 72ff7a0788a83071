package com.pribevik.volume_controller;

import android.media.AudioManager;

import org.jetbrains.annotations.NotNull;

public final class ExtensionKt {
   public static final double getVolume(@NotNull AudioManager audioManager) {
      double volumeValue = (double)audioManager.getStreamVolume(3) / (double)audioManager.getStreamMaxVolume(3);
      // Rounds to four decimals, e.g. 7 of 15 gives 0.4667.
      return Math.rint(volumeValue * 10000.0D) / 10000.0D;
   }
}
