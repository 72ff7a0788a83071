// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): events of the app's AI translation engine.
package com.jieli.bluetooth.interfaces.rcsp.translation;

import com.jieli.bluetooth.bean.translation.TranslationResult;

public interface AITranslationCallback {
    void onStart();

    void onStop(int code, String message);

    void onTranslateError(long id, int code, String message);

    void onTranslateResult(TranslationResult result);
}
