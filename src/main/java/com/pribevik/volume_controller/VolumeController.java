/*
 * Controls the music stream volume on a 0..1 scale through AudioManager, with mute and unmute.
 * Muting stores the current fraction in tempMuteVolume and sets the volume to zero. Unmuting
 * restores that stored fraction and clears it. Any setVolume call with a nonzero value clears the
 * stored fraction, so a later unmute does nothing.
 */
package com.pribevik.volume_controller;

import android.media.AudioManager;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VolumeController {
   @NotNull
   private final AudioManager audioManager;
   /**
    * Volume to restore on unmute; null when no mute is pending.
    */
   @Nullable
   private Double tempMuteVolume;

   public VolumeController(@NotNull AudioManager audioManager) {
      this.audioManager = audioManager;
   }

   public final double getVolume() {
      return ExtensionKt.getVolume(this.audioManager);
   }

   public final boolean isMute() {
      // The exact comparison works because getVolume returns exactly 0.0 when the stream index is
      // 0.
      return this.getVolume() == 0.0D;
   }

   public final void setMute(boolean flag, boolean showSystemUI) {
      if (flag) {
         // Muting again keeps the volume saved by the first mute.
         if (!this.isMute()) this.tempMuteVolume = this.getVolume();
         this.setVolume(0.0D, showSystemUI);
      } else {
         // With no stored volume, unmuting is a no-op.
         Double savedVolume = this.tempMuteVolume;
         if (savedVolume != null) {
            this.setVolume(savedVolume, showSystemUI);
            this.tempMuteVolume = null;
         }
      }

   }

   public final void setVolume(double volume, boolean showSystemUI) {
      // Example with a maximum of 15: 0.3 scales to 4.5, which rint rounds to 4 (half to even),
      // while 1.7 is clamped to 1.0 and becomes 15.
      double clampedVolume = RangesKt.coerceIn(volume, 0.0D, 1.0D);
      double scaledVolume = clampedVolume * this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      int streamVolume = (int)Math.rint(scaledVolume);
      // Setting zero keeps any stored volume, so unmute still works after an explicit zero.
      if (clampedVolume != 0.0D) {
         this.tempMuteVolume = null;
      }

      this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, showSystemUI ? AudioManager.FLAG_SHOW_UI : 0);
   }
}
