/*
 * Once the device acknowledges the preceding RCSP action, asks the manager's translation operator
 * to enter a mode built from the Flutter call's arguments; errors are ignored.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.translation.TranslationMode
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import io.flutter.plugin.common.MethodCall

class EnterTranslationModeCallback(
    private val manager: BluetoothManager,
    private val call: MethodCall
) : OnRcspActionCallback<Int> {

    override fun onError(device: BluetoothDevice?, error: BaseError?) {
    }

    override fun onSuccess(device: BluetoothDevice?, data: Int?) {
        // Missing arguments fall back to mode 2, audioType 2 and strategy 0, while the other two
        // constructor values are fixed at 1 and 16000; a null translationOp means nothing happens.
        manager.translationOp?.enterMode(
            TranslationMode(
                call.argument<Int>("mode") ?: 2,
                call.argument<Int>("audioType") ?: 2,
                1,
                16000
            ).setRecordingStrategy(call.argument<Int>("strategy") ?: 0),
            manager.translationCallback
        )
    }
}
