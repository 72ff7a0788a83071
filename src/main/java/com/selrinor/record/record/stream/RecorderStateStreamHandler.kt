package com.selrinor.record.record.stream

/** Sends a recorder's states (PAUSE, RECORD, STOP) and errors to its event channel on the main thread. */
class RecorderStateStreamHandler : MainThreadStreamHandler() {
    fun sendStateEvent(state: Int) {
        post { eventSink?.success(state) }
    }

    fun sendStateErrorEvent(ex: Exception) {
        post { deliverError(this, ex) }
    }

    companion object {
        const val PAUSE = 0
        const val RECORD = 1
        const val STOP = 2

        @JvmStatic
        fun deliverError(handler: RecorderStateStreamHandler, ex: Exception) {
            handler.eventSink?.error("-1", ex.message, null)
        }
    }
}
