// Stand-in for the JieLi JLA-V2 audio codec (vendor AAR, not served by any registry). Stream state only: there is
// no JLA-V2 codec in the build yet, so written data is answered with an error (0x80).
package com.jieli.lib.audio.v2;

import com.jieli.lib.audio.v2.callback.OnStreamStateCallback;
import com.jieli.lib.audio.v2.model.CodecParam;

public class JLAudioV2Codec {
    public static final int ERR_NO_CODEC = 0x80;

    private OnStreamStateCallback decodeCallback;
    private OnStreamStateCallback encodeCallback;

    public synchronized boolean isDecoding() { return decodeCallback != null; }

    public synchronized boolean isEncoding() { return encodeCallback != null; }

    public synchronized void startDecodeStream(CodecParam param, OnStreamStateCallback callback) {
        decodeCallback = callback;
        if (callback != null) callback.onStart();
    }

    public synchronized void startEncodeStream(CodecParam param, OnStreamStateCallback callback) {
        encodeCallback = callback;
        if (callback != null) callback.onStart();
    }

    public synchronized void writeDecodeData(byte[] data) {
        if (decodeCallback != null) decodeCallback.onError(ERR_NO_CODEC, "no JLA-V2 codec in this build");
    }

    public synchronized void writeEncodeData(byte[] data) {
        if (encodeCallback != null) encodeCallback.onError(ERR_NO_CODEC, "no JLA-V2 codec in this build");
    }

    public synchronized void release() {
        OnStreamStateCallback d = decodeCallback;
        OnStreamStateCallback e = encodeCallback;
        decodeCallback = null;
        encodeCallback = null;
        if (d != null) d.onStop("released");
        if (e != null && e != d) e.onStop("released");
    }
}
