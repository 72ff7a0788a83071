/*
 * Manages the three Android voice effects (automatic gain control, acoustic echo cancellation and
 * noise suppression) for one audio session. The effects are held in static fields, so every caller
 * shares them. initVoiceEnhance creates and enables whichever effects the device supports.
 * releaseVoiceEnhance disables, releases and clears each one.
 */
package com.melleria.plugin.native_handler.utils;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AecEffect {


   @Nullable
   private static AcousticEchoCanceler acousticEchoCanceler;
   @Nullable
   private static AutomaticGainControl automaticGainControl;
   @Nullable
   private static NoiseSuppressor noiseSuppressor;
   /**
    * Singleton handle; the constructor is private and all state is static.
    */
   @NotNull
   public static final AecEffect INSTANCE = new AecEffect();

   @JvmStatic
   public static final void initVoiceEnhance(int audioSessionId) {
      // Each effect is created only when the device reports support, and create can return null,
      // so every effect is null-checked before it is enabled.
      if (AutomaticGainControl.isAvailable()) {
         automaticGainControl = AutomaticGainControl.create(audioSessionId);
         if (automaticGainControl != null) {
            automaticGainControl.setEnabled(true);
         }
      }

      if (AcousticEchoCanceler.isAvailable()) {
         acousticEchoCanceler = AcousticEchoCanceler.create(audioSessionId);
         if (acousticEchoCanceler != null) {
            acousticEchoCanceler.setEnabled(true);
         }
      }

      if (NoiseSuppressor.isAvailable()) {
         noiseSuppressor = NoiseSuppressor.create(audioSessionId);
         if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(true);
         }
      }

   }

   @JvmStatic
   public static final boolean isAvailable() {
      // True if at least one of the three effects is supported, even when the other two are not.
      return AutomaticGainControl.isAvailable() || NoiseSuppressor.isAvailable() || AcousticEchoCanceler.isAvailable() ;
   }

   @JvmStatic
   public static final void releaseVoiceEnhance() {
      // Each effect is disabled and then released. Its field is then set to null, so a repeated
      // call, or a call made before init, does nothing.
      if (automaticGainControl != null) {
         automaticGainControl.setEnabled(false);
      }

      if (automaticGainControl != null) {
         automaticGainControl.release();
      }

      automaticGainControl = null;
      if (acousticEchoCanceler != null) {
         acousticEchoCanceler.setEnabled(false);
      }

      if (acousticEchoCanceler != null) {
         acousticEchoCanceler.release();
      }

      acousticEchoCanceler = null;
      if (noiseSuppressor != null) {
         noiseSuppressor.setEnabled(false);
      }

      if (noiseSuppressor != null) {
         noiseSuppressor.release();
      }

      noiseSuppressor = null;
   }

   private AecEffect() {
   }
}
