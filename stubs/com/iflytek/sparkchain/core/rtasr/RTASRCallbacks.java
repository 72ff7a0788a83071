// Stand-in for the iFlytek SparkChain SDK (com.iflytek.sparkchain.core.rtasr.RTASRCallbacks), which no registry serves.
package com.iflytek.sparkchain.core.rtasr;

public interface RTASRCallbacks {
    void onResult(RTASR.RtAsrResult result, Object usrTag);

    void onError(RTASR.RtAsrError error, Object usrTag);

    void onBeginOfSpeech();

    void onEndOfSpeech();
}
