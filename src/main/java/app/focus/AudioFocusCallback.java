package app.focus;

import app.audio.AudioMethodHandler;

import com.melleria.plugin.native_handler.audio_focus.OnMediaButtonListener;

/**
 * The media-button listener of AudioMethodHandler: sends each event ("play", "pause", "skipToNext",
 * "skipToPrevious") to Dart as onMediaButtonEvent on the handler's channel.
 */
public final class AudioFocusCallback implements OnMediaButtonListener {
    private final AudioMethodHandler handler;

    public AudioFocusCallback(AudioMethodHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onMediaButtonEvent(String event) {
        handler.channel.invokeMethod("onMediaButtonEvent", event);
    }
}
