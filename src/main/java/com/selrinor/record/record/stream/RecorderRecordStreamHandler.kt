package com.selrinor.record.record.stream

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

/** An event channel's sink, written to on the main thread; the record and state handlers share it. */
open class MainThreadStreamHandler : EventChannel.StreamHandler {
    var eventSink: EventChannel.EventSink? = null
        private set
    private val uiThreadHandler = Handler(Looper.getMainLooper())

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun post(task: () -> Unit) {
        uiThreadHandler.post(task)
    }
}

/** Sends the PCM chunks of a streamed recording to its event channel on the main thread. */
class RecorderRecordStreamHandler : MainThreadStreamHandler() {
    fun sendRecordChunkEvent(buffer: ByteArray) {
        post { deliverChunk(this, buffer) }
    }

    companion object {
        @JvmStatic
        fun deliverChunk(handler: RecorderRecordStreamHandler, buffer: ByteArray) {
            handler.eventSink?.success(buffer)
        }
    }
}
