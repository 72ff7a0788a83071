/*
 * Waits for the device's current voice mode event, copies the mode and the left and right maximum
 * and current values into a map, and returns that map to the Flutter call on the manager's
 * mainHandler thread.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.VoiceMode
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import io.flutter.plugin.common.MethodChannel

class VoiceModeCallback(
    private val manager: BluetoothManager,
    private val controller: RCSPController,
    private val result: MethodChannel.Result
) : BTRcspEventCallback() {

    override fun onCurrentVoiceMode(device: BluetoothDevice?, mode: VoiceMode) {
        val modeMap: Map<String, Int> = mapOf(
            "mode" to mode.mode,
            "leftMax" to mode.leftMax,
            "leftCurVal" to mode.leftCurVal,
            "rightMax" to mode.rightMax,
            "rightCurVal" to mode.rightCurVal
        )
        manager.mainHandler?.post {
            deliverVoiceMode(result, modeMap)
        }
        // Unregistering after the first event keeps a later event from answering the same Result
        // twice; this runs even when mainHandler is null and no reply was posted.
        controller.removeBTRcspEventCallback(this)
    }

    companion object {
        private fun deliverVoiceMode(result: MethodChannel.Result, modeMap: Map<String, Int>) {
            result.success(modeMap)
        }
    }
}
