// Stand-in for androidx.media:media (android.support.v4.media.session.MediaSessionCompat), an Android archive this
// build cannot put on the class path. Called members only. The session, its state and the default handling of media
// keys are the framework's android.media.session.MediaSession. The system's routing between controllers, media keys
// and sessions is not there under Robolectric, so this stand-in plays that part in the app's process: the
// controller's transport controls reach the callback on its handler, and an active session receives the media-button
// broadcast (Intent.ACTION_MEDIA_BUTTON), as the support library's sessions did before API 21.
package android.support.v4.media.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

public class MediaSessionCompat {
    private final Context context;
    private final MediaSession session;
    private final MediaControllerCompat controller;
    private volatile Callback callback;
    private Handler handler;
    private boolean receiving;

    private final BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Callback current = callback;
            if (current != null) {
                current.framework.onMediaButtonEvent(intent);
            }
        }
    };

    public MediaSessionCompat(Context context, String tag) {
        this.context = context;
        this.session = new MediaSession(context, tag);
        this.controller = new MediaControllerCompat(context, this);
    }

    public MediaControllerCompat getController() {
        return controller;
    }

    public void setCallback(Callback callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
        this.callback = callback;
        session.setCallback(callback == null ? null : callback.framework, handler);
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        session.setPlaybackState(state == null ? null : (PlaybackState) state.getPlaybackState());
    }

    public void setActive(boolean active) {
        session.setActive(active);
        if (active && !receiving) {
            context.registerReceiver(mediaButtonReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON),
                    Context.RECEIVER_EXPORTED);
        } else if (!active && receiving) {
            context.unregisterReceiver(mediaButtonReceiver);
        }
        receiving = active;
    }

    public boolean isActive() {
        return session.isActive();
    }

    public void release() {
        setActive(false);
        callback = null;
        session.release();
    }

    /** Runs a transport control on the callback's handler, as a session gets it from its controllers. */
    void dispatch(java.util.function.Consumer<Callback> control) {
        Handler target = handler;
        if (target != null) {
            target.post(() -> {
                Callback current = callback;
                if (current != null) {
                    control.accept(current);
                }
            });
        }
    }

    public abstract static class Callback {
        final Framework framework = new Framework();

        public void onPlay() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        /** By default the framework's handling: a key down of play, pause, ... calls onPlay, onPause, ... */
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return framework.defaultMediaButtonEvent(mediaButtonEvent);
        }

        final class Framework extends MediaSession.Callback {
            @Override
            public void onPlay() {
                Callback.this.onPlay();
            }

            @Override
            public void onPause() {
                Callback.this.onPause();
            }

            @Override
            public void onStop() {
                Callback.this.onStop();
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return Callback.this.onMediaButtonEvent(mediaButtonIntent);
            }

            boolean defaultMediaButtonEvent(Intent mediaButtonIntent) {
                return super.onMediaButtonEvent(mediaButtonIntent);
            }
        }
    }
}
