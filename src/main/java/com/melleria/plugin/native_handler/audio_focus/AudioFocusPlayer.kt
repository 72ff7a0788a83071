/*
 * Owns at most one static-mode AudioTrack holding one second of 8 kHz mono 16-bit silence, played
 * in an endless loop. init builds and fills the track once, start, pause and stop change its play
 * state, and release frees it.
 */
package com.melleria.plugin.native_handler.audio_focus

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack

/**
 * Loops one second of silence, so the media session has a playing sound behind it and keeps audio focus.
 * Any call before init or after release does nothing.
 */
class AudioFocusPlayer {

    private var track: AudioTrack? = null

    /**
     * This is also false before init and after release, because a null track's playState compares
     * as null.
     */
    val isPlaying: Boolean
        get() = track?.playState == AudioTrack.PLAYSTATE_PLAYING

    fun init(context: Context) {
        // A repeated init keeps the existing track.
        if (track != null) return
        // 16-bit mono uses 2 bytes per frame, so 8000 frames take 16000 bytes, or one second; a
        // new ByteArray is all zeros, which in 16-bit PCM is silence.
        val silence = ByteArray(SAMPLE_RATE * 2)
        // In static mode the whole buffer is written once before play, and its size here is
        // exactly the silence.
        track = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            )
            .setAudioFormat(
                AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()
            )
            .setTransferMode(AudioTrack.MODE_STATIC)
            .setBufferSizeInBytes(silence.size)
            .build()
            .apply {
                write(silence, 0, silence.size)
                // The loop runs over frames 0 to 8000, the whole buffer, and a loop count of -1
                // repeats it without end.
                setLoopPoints(0, SAMPLE_RATE, -1)
            }
    }

    fun start() {
        track?.play()
    }

    fun pause() {
        if (isPlaying) track?.pause()
    }

    fun stop() {
        // An already stopped track is skipped; a paused track is stopped as well.
        track?.takeIf { it.playState != AudioTrack.PLAYSTATE_STOPPED }?.stop()
    }

    fun release() {
        track?.release()
        track = null
    }

    private companion object {
        const val SAMPLE_RATE = 8000
    }
}
