// Stand-in for the iFlytek SparkChain SDK (com.iflytek.sparkchain.core.tts.TTSCallbacks), which no registry serves.
package com.iflytek.sparkchain.core.tts;

public interface TTSCallbacks {
    void onResult(TTS.TTSResult result, Object usrTag);

    void onError(TTS.TTSError error, Object usrTag);
}
