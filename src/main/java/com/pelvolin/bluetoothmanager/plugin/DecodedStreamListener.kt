package com.pelvolin.bluetoothmanager.plugin

import com.pelvolin.bluetooth.manager.AITranslationImpl

class DecodedStreamListener(
    private val manager: BluetoothManager
) : AITranslationImpl.OnDecodeStreamCallbackListener {

    /**
     * Decoded frames are posted to the manager's handler, so forwarding runs on that handler's
     * thread; a null dataSource passes through unchecked.
     */
    override fun onDecodedDataReceived(data: ByteArray, dataSource: Int?) {
        manager.handler.post { forwardDecodedData(manager, data, dataSource) }
    }

    private fun forwardDecodedData(
        manager: BluetoothManager,
        data: ByteArray,
        dataSource: Int?
    ) {
        manager.sendTranslateData(manager.bluetoothDevice, data, dataSource)
    }
}
