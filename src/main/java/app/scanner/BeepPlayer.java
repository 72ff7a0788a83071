/*
 * Plays a short beep from a raw resource through a single MediaPlayer that is prepared once, at
 * construction. The player is released on close or on a playback error, after which player is null
 * and nothing here creates it again.
 */
package app.scanner;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bririlor.scanner2.R;

import java.io.Closeable;
import java.io.IOException;

public final class BeepPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {
    public final Context context;
    public MediaPlayer player = null;

    public BeepPlayer(Context context) {
        this.context = context;
        synchronized (this) {
            if (this.player == null) {
                this.player = createPlayer(context);
            }
        }
    }

    /**
     * Returns a prepared player, or null when reading or preparing the resource throws
     * IOException, in which case the partly set-up player is released first.
     */
    public final MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor openRawResourceFd = context.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
            } finally {
                // The descriptor can be closed as soon as setDataSource returns.
                openRawResourceFd.close();
            }
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Scales both channels to a tenth of the stream volume.
            mediaPlayer.setVolume(0.1f, 0.1f);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException e) {
            mediaPlayer.release();
            return null;
        }
    }

    @Override
    public final synchronized void close() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            this.player = null;
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinds so that the next start plays the beep from its beginning.
        mediaPlayer.seekTo(0);
    }

    @Override
    public final synchronized boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        close();
        // Returning true marks the error as handled, so MediaPlayer does not also call an
        // OnCompletionListener for it.
        return true;
    }
}
