// Stand-in for the JieLi audio decode library (vendor AAR, not served by any registry): stream decode events.
package com.jieli.jl_audio_decode.callback;

public interface OnDecodeStreamCallback {
    void onStart();

    void onDecodeStream(byte[] data);

    void onError(int code, String message);

    void onComplete(String message);
}
