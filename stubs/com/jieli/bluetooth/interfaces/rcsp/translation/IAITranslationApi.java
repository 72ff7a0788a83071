// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the AI translation engine the app hands to TranslationImpl.
package com.jieli.bluetooth.interfaces.rcsp.translation;

import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.TranslationMode;

public interface IAITranslationApi {
    boolean isWorking();

    void startTranslating(TranslationMode mode, AITranslationCallback callback);

    void stopTranslating();

    void writeAudio(AudioData audioData);
}
