// Stand-in for androidx.media:media (android.support.v4.media.session.PlaybackStateCompat), an Android archive this
// build cannot put on the class path. Called members only; it wraps the framework's android.media.session.PlaybackState.
package android.support.v4.media.session;

import android.media.session.PlaybackState;

public final class PlaybackStateCompat {
    public static final long ACTION_STOP = PlaybackState.ACTION_STOP;
    public static final long ACTION_PAUSE = PlaybackState.ACTION_PAUSE;
    public static final long ACTION_PLAY = PlaybackState.ACTION_PLAY;
    public static final long ACTION_SKIP_TO_PREVIOUS = PlaybackState.ACTION_SKIP_TO_PREVIOUS;
    public static final long ACTION_SKIP_TO_NEXT = PlaybackState.ACTION_SKIP_TO_NEXT;
    public static final long ACTION_PLAY_PAUSE = PlaybackState.ACTION_PLAY_PAUSE;
    public static final int STATE_STOPPED = PlaybackState.STATE_STOPPED;
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;

    private final PlaybackState state;

    PlaybackStateCompat(PlaybackState state) {
        this.state = state;
    }

    /** The framework's PlaybackState. */
    public Object getPlaybackState() {
        // Unlike the support library, whose getPlaybackState gives null below API 21, this stub
        // always returns the framework state it wraps, whatever the API level.
        return state;
    }

    public static final class Builder {
        private final PlaybackState.Builder builder = new PlaybackState.Builder();

        public Builder setActions(long capabilities) {
            builder.setActions(capabilities);
            return this;
        }

        public Builder setState(int state, long position, float playbackSpeed, long updateTime) {
            builder.setState(state, position, playbackSpeed, updateTime);
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(builder.build());
        }
    }
}
