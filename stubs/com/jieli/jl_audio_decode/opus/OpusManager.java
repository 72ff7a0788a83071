// Stand-in for the JieLi audio decode library's OpusManager (vendor AAR, not served by any registry).
// Stream state only: there is no Opus codec in the build yet, so written audio is answered with an error.
package com.jieli.jl_audio_decode.opus;

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;
import com.jieli.jl_audio_decode.exceptions.OpusException;

public class OpusManager {
    public static final int ERR_NO_CODEC = 0x80;

    private OnDecodeStreamCallback callback;

    public OpusManager() throws OpusException {
    }

    public synchronized void startDecodeStream(OnDecodeStreamCallback callback) {
        this.callback = callback;
        if (callback != null) callback.onStart();
    }

    public synchronized boolean isDecodeStream() {
        return callback != null;
    }

    public synchronized void writeAudioStream(byte[] data) {
        if (callback != null) callback.onError(ERR_NO_CODEC, "no Opus codec in this build");
    }

    public synchronized void stopDecodeStream() {
        OnDecodeStreamCallback cb = callback;
        callback = null;
        if (cb != null) cb.onComplete("stopped");
    }

    public synchronized void release() {
        callback = null;
    }
}
