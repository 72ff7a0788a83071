// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the translation function of the earbuds.
package com.jieli.bluetooth.interfaces.rcsp.translation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.TranslationMode;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

public interface ITranslationOp {
    void addTranslationCallback(TranslationCallback callback);

    void removeTranslationCallback(TranslationCallback callback);

    void writeAudioData(AudioData audioData, OnRcspActionCallback<Boolean> callback);

    void requestTranslationMode(OnRcspActionCallback<TranslationMode> callback);

    void enterMode(TranslationMode mode, TranslationCallback callback);

    void exitMode(OnRcspActionCallback<Integer> callback);

    BluetoothDevice getDevice();

    TranslationMode getTranslationMode();

    boolean isInit();

    boolean isSupportTranslation();

    boolean isUseA2DPPlay();

    boolean isWorking();

    void destroy();
}
