// Stand-in for androidx.media:media (androidx.media.AudioAttributesCompat), an Android archive this build cannot put
// on the class path. Called members only; it wraps the framework's android.media.AudioAttributes.
package androidx.media;

import android.media.AudioAttributes;

public class AudioAttributesCompat {
    public static final int CONTENT_TYPE_SONIFICATION = AudioAttributes.CONTENT_TYPE_SONIFICATION;
    public static final int USAGE_MEDIA = AudioAttributes.USAGE_MEDIA;

    private final AudioAttributes attributes;

    AudioAttributesCompat(AudioAttributes attributes) {
        this.attributes = attributes;
    }

    /** The framework's AudioAttributes. */
    public Object unwrap() {
        return attributes;
    }

    public static class Builder {
        private final AudioAttributes.Builder builder = new AudioAttributes.Builder();

        public Builder setContentType(int contentType) {
            builder.setContentType(contentType);
            return this;
        }

        public Builder setUsage(int usage) {
            builder.setUsage(usage);
            return this;
        }

        public AudioAttributesCompat build() {
            return new AudioAttributesCompat(builder.build());
        }
    }
}
