// Stand-in for the JieLi JLA-V2 audio codec library (vendor AAR, not served by any registry): stream events.
package com.jieli.lib.audio.v2.callback;

public interface OnStreamStateCallback {
    void onStart();

    void onStop(String message);

    void onStreamData(byte[] data);

    void onError(int code, String message);
}
