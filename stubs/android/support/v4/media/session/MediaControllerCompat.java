// Stand-in for androidx.media:media (android.support.v4.media.session.MediaControllerCompat), an Android archive
// this build cannot put on the class path. Called members only: the transport controls of a session of this process
// (see MediaSessionCompat for how they reach it).
package android.support.v4.media.session;

import android.content.Context;

public final class MediaControllerCompat {
    private final TransportControls transportControls;

    public MediaControllerCompat(Context context, MediaSessionCompat session) {
        transportControls = new TransportControls(session);
    }

    public TransportControls getTransportControls() {
        return transportControls;
    }

    public static class TransportControls {
        private final MediaSessionCompat session;

        TransportControls(MediaSessionCompat session) {
            this.session = session;
        }

        public void play() {
            session.dispatch(MediaSessionCompat.Callback::onPlay);
        }

        public void pause() {
            session.dispatch(MediaSessionCompat.Callback::onPause);
        }

        public void stop() {
            session.dispatch(MediaSessionCompat.Callback::onStop);
        }
    }
}
