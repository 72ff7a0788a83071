/*
 * Receives scan broadcasts from several handheld scanner models and forwards each decoded barcode
 * to Flutter as an onPDAScanResult call with a single result entry. Each action string is paired
 * with its own extra key. Actions not listed are ignored, and a missing extra sends a null result.
 */
package com.bririlor.scanner2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.flutter.plugin.common.MethodChannel

class PDABroadcastReceiver(private val methodChannel: MethodChannel) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Actions are tested in order and the first match wins, so each intent produces at most
        // one channel call.
        if (intent?.action == "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED") {
            // SUNMI PDA
            // Extract barcode value
            val barcodeValue = intent?.getStringExtra("data")
            // invokeMethod is called without a result callback, so Flutter's reply or any failure
            // on its side is not observed here.
            methodChannel.invokeMethod("onPDAScanResult", mapOf("result" to barcodeValue))
        } else if (intent?.action == "com.xcheng.scanner.action.BARCODE_DECODING_BROADCAST") {
            // Extract barcode value
            val barcodeValue = intent?.getStringExtra("EXTRA_BARCODE_DECODING_DATA")
            methodChannel.invokeMethod("onPDAScanResult", mapOf("result" to barcodeValue))
        } else if (intent?.action == "keyinput.pda.scan.action") {
            // Extract barcode value
            val barcodeValue = intent?.getStringExtra("data")
            methodChannel.invokeMethod("onPDAScanResult", mapOf("result" to barcodeValue))
        } else if (intent?.action == "scan.rcv.message") {
            // Extract barcode value
            val bytes = intent?.getByteArrayExtra("barocode")
            // Kotlin's String(ByteArray) decodes as UTF-8, and a missing extra leaves the result
            // null.
            val barcodeValue = bytes?.let { String(it) }
            methodChannel.invokeMethod("onPDAScanResult", mapOf("result" to barcodeValue))
        } else if (intent?.action == "android.intent.action.SCANRESULT") {
            // Extract barcode value
            val barcodeValue = intent?.getStringExtra("value")
            methodChannel.invokeMethod("onPDAScanResult", mapOf("result" to barcodeValue))
        } else if (intent?.action == "com.eddie.scanner.DATA") {
            // This action and the next one read the same data_string extra key.
            val barcodeValue = intent?.getStringExtra("com.symbol.datawedge.data_string")
            methodChannel.invokeMethod("onPDAScanResult", mapOf("result" to barcodeValue))
        } else if (intent?.action == "com.newcoretech.scanner.DATA") {
            val barcodeValue = intent?.getStringExtra("com.symbol.datawedge.data_string")
            methodChannel.invokeMethod("onPDAScanResult", mapOf("result" to barcodeValue))
        } else if (intent?.action == "android.intent.ACTION_DECODE_DATA") {
            val barcodeValue = intent?.getStringExtra("barcode_string")
            methodChannel.invokeMethod("onPDAScanResult", mapOf("result" to barcodeValue))
        }
    }
}
