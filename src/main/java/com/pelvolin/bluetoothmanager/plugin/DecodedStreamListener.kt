package com.pelvolin.bluetoothmanager.plugin

import com.pelvolin.bluetooth.manager.AITranslationImpl

class DecodedStreamListener(
    private val manager: BluetoothManager
) : AITranslationImpl.OnDecodeStreamCallbackListener {

    /**
     * Decoded frames are posted to the manager's handler, so forwarding runs on that handler's
     * thread; a null frameSize passes through unchecked.
     */
    override fun onDecodedDataReceived(data: ByteArray, frameSize: Int?) {
        val handler = manager.handler
        handler.post { forwardDecodedData(manager, data, frameSize) }
    }

    private fun forwardDecodedData(
        manager: BluetoothManager,
        data: ByteArray,
        frameSize: Int?
    ) {
        manager.sendTranslateData(manager.bluetoothDevice, data, frameSize)
    }
}
