package com.selrinor.record.record.stream

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

/** Sends the PCM chunks of a streamed recording to its event channel on the main thread. */
class RecorderRecordStreamHandler : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null
    private val uiThreadHandler = Handler(Looper.getMainLooper())

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun sendRecordChunkEvent(buffer: ByteArray) {
        uiThreadHandler.post { a(this, buffer) }
    }

    companion object {
        @JvmStatic
        fun a(handler: RecorderRecordStreamHandler, buffer: ByteArray) {
            handler.eventSink?.success(buffer)
        }
    }
}
