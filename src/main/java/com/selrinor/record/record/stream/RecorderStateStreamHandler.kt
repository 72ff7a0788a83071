package com.selrinor.record.record.stream

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

/** Sends a recorder's states (PAUSE, RECORD, STOP) and errors to its event channel on the main thread. */
class RecorderStateStreamHandler : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null
    private val uiThreadHandler = Handler(Looper.getMainLooper())

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun sendStateEvent(state: Int) {
        uiThreadHandler.post { eventSink?.success(state) }
    }

    fun sendStateErrorEvent(ex: Exception) {
        uiThreadHandler.post { b(this, ex) }
    }

    companion object {
        const val PAUSE = 0
        const val RECORD = 1
        const val STOP = 2

        @JvmStatic
        fun b(handler: RecorderStateStreamHandler, ex: Exception) {
            handler.eventSink?.error("-1", ex.message, null)
        }
    }
}
