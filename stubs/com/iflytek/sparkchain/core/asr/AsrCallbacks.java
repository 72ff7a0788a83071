// Stand-in for the iFlytek SparkChain SDK (com.iflytek.sparkchain.core.asr.AsrCallbacks), which no registry serves.
package com.iflytek.sparkchain.core.asr;

public interface AsrCallbacks {
    void onResult(ASR.ASRResult result, Object usrTag);

    void onError(ASR.ASRError error, Object usrTag);

    void onBeginOfSpeech();

    void onEndOfSpeech();
}
