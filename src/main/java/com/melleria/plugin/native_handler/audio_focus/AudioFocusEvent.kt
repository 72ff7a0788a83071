/*
 * Maps Android media key codes to button names; each lookup scans the entries in order and returns
 * null for a key code that no entry matches.
 */
package com.melleria.plugin.native_handler.audio_focus

import android.view.KeyEvent

enum class AudioFocusEvent(val keycodeMedia: Int, val btnName: String) {
    /**
     * 播放
     */
    PLAY(KeyEvent.KEYCODE_MEDIA_PLAY, "play"),

    /**
     * 暂停
     */
    PAUSE(KeyEvent.KEYCODE_MEDIA_PAUSE, "pause"),

    /**
     * 下一首
     */
    SKIP_TO_NEXT(KeyEvent.KEYCODE_MEDIA_NEXT, "skipToNext"),

    /**
     * 上一首
     */
    SKIP_TO_PREVIOUS(KeyEvent.KEYCODE_MEDIA_PREVIOUS, "skipToPrevious");

    companion object {
        /**
         * For example KEYCODE_MEDIA_NEXT finds SKIP_TO_NEXT, and getAudioFocusEventName then gives
         * skipToNext.
         */
        fun getAudioFocusEvent(keyCode: Int) = values().find { it.keycodeMedia == keyCode }
        fun getAudioFocusEventName(keyCode: Int) =
            values().find { it.keycodeMedia == keyCode }?.btnName
    }
}
