package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.translation.AudioData
import com.jieli.bluetooth.bean.translation.TranslationMode
import com.jieli.bluetooth.interfaces.rcsp.translation.TranslationCallback

/**
 * Passes translation errors and mode changes on to Dart ("onTranslateError", "onTranslateMode").
 * Received audio reaches Dart through the decoder instead (DecodedStreamListener).
 */
open class ManagerTranslationCallback(
    private val manager: BluetoothManager
) : TranslationCallback {

    override fun onError(device: BluetoothDevice?, code: Int, message: String?) {
        manager.sendTranslateError(device, code, message)
    }

    override fun onModeChange(device: BluetoothDevice, mode: TranslationMode) {
        manager.sendTranslateMode(device, mode)
    }

    override fun onReceiveAudioData(device: BluetoothDevice?, audioData: AudioData?) {
    }
}
