// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): translation mode, error and audio events.
package com.jieli.bluetooth.interfaces.rcsp.translation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.TranslationMode;

public interface TranslationCallback {
    void onError(BluetoothDevice device, int code, String message);

    void onModeChange(BluetoothDevice device, TranslationMode mode);

    void onReceiveAudioData(BluetoothDevice device, AudioData audioData);
}
