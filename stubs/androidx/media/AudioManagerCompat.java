// Stand-in for androidx.media:media (androidx.media.AudioManagerCompat), an Android archive this build cannot put on
// the class path. Called members only; it hands the request on to the framework's AudioManager (API 26+).
package androidx.media;

import android.media.AudioManager;

public final class AudioManagerCompat {
    private AudioManagerCompat() {
    }

    public static int requestAudioFocus(AudioManager audioManager, AudioFocusRequestCompat focusRequest) {
        return audioManager.requestAudioFocus(focusRequest.getAudioFocusRequest());
    }

    public static int abandonAudioFocusRequest(AudioManager audioManager, AudioFocusRequestCompat focusRequest) {
        return audioManager.abandonAudioFocusRequest(focusRequest.getAudioFocusRequest());
    }
}
