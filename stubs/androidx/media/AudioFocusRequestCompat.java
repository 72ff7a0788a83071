// Stand-in for androidx.media:media (androidx.media.AudioFocusRequestCompat), an Android archive this build cannot
// put on the class path. Called members only; it builds the framework's android.media.AudioFocusRequest (API 26+).
package androidx.media;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;

public class AudioFocusRequestCompat {
    private final AudioFocusRequest request;

    AudioFocusRequestCompat(AudioFocusRequest request) {
        this.request = request;
    }

    AudioFocusRequest getAudioFocusRequest() {
        return request;
    }

    public static final class Builder {
        private final AudioFocusRequest.Builder builder;

        public Builder(int focusGain) {
            builder = new AudioFocusRequest.Builder(focusGain);
        }

        public Builder setAudioAttributes(AudioAttributesCompat attributes) {
            builder.setAudioAttributes((AudioAttributes) attributes.unwrap());
            return this;
        }

        public Builder setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener, Handler handler) {
            builder.setOnAudioFocusChangeListener(listener, handler);
            return this;
        }

        public Builder setWillPauseWhenDucked(boolean pauseOnDuck) {
            builder.setWillPauseWhenDucked(pauseOnDuck);
            return this;
        }

        /**
         * This stub builds without a listener whenever the framework builder allows it, while
         * AudioFocusRequestCompat's build throws IllegalStateException when no listener is set.
         */
        public AudioFocusRequestCompat build() {
            return new AudioFocusRequestCompat(builder.build());
        }
    }
}
