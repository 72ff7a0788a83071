/*
 * Routes method calls to recorders kept in a map by recorderId. Every call needs a non-empty
 * recorderId. create makes or replaces a recorder, hasPermission goes to the PermissionManager,
 * and all other methods go to the recorder under that id. Each recorder owns at most one
 * RecordThread and two event channels.
 */
package com.selrinor.record.methodcall

import android.content.Context
import com.selrinor.record.permission.PermissionManager
import com.selrinor.record.record.recorder.RecordThread
import com.selrinor.record.record.stream.RecorderRecordStreamHandler
import com.selrinor.record.record.stream.RecorderStateStreamHandler
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Serves `com.selrinor.record/messages`: recorders keyed by `recorderId`, each with a state event channel
 * (`com.selrinor.record/events/<id>`) and a PCM chunk event channel (`com.selrinor.record/eventsRecord/<id>`).
 */
class MethodCallHandlerImpl(
    private val permissionManager: PermissionManager,
    private val messenger: BinaryMessenger,
    appContext: Context
) : MethodChannel.MethodCallHandler {
    private val recorders = HashMap<String, Recorder>()

    fun dispose() {
        for (recorder in recorders.values) recorder.dispose()
        recorders.clear()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val recorderId = call.argument<String>("recorderId")
        // The check comes before the method switch, so even hasPermission, which uses no recorder,
        // fails without an id.
        if (recorderId.isNullOrEmpty()) {
            result.error("record", "Call missing mandatory parameter recorderId.", null)
            return
        }
        when (call.method) {
            "create" -> {
                // The old recorder is disposed before the new one is made. Both use the same
                // channel names, so disposing afterwards would clear the stream handlers the new
                // recorder has just set.
                recorders.remove(recorderId)?.dispose()
                recorders[recorderId] = Recorder(recorderId)
                result.success(null)
            }
            "hasPermission" -> permissionManager.hasPermission { granted -> result.success(granted) }
            else -> {
                val recorder = recorders[recorderId]
                if (recorder == null) {
                    result.error("record", "Recorder has not yet been created or has already been disposed.", null)
                    return
                }
                recorder.onMethodCall(call, result)
            }
        }
    }

    private inner class Recorder(recorderId: String) {
        private val stateHandler = RecorderStateStreamHandler()
        private val recordHandler = RecorderRecordStreamHandler()
        private val stateChannel = EventChannel(messenger, "$EVENTS_STATE_CHANNEL/$recorderId")
        private val recordChannel = EventChannel(messenger, "$EVENTS_RECORD_CHANNEL/$recorderId")
        private var thread: RecordThread? = null

        init {
            stateChannel.setStreamHandler(stateHandler)
            recordChannel.setStreamHandler(recordHandler)
        }

        fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "start", "startStream" -> {
                    // Only start reads a path. startStream records with a null path, so its PCM
                    // goes to the record stream as chunks.
                    val path = if (call.method == "start") call.argument<String>("path") else null
                    val encoder = call.argument<String>("encoder") ?: RecordThread.PCM16
                    // Accepted combinations are PCM16 with or without a path and WAV only with a
                    // path. For example, startStream with encoder wav is refused, and a missing
                    // encoder means PCM16.
                    if (call.method == "start" && path == null) {
                        result.error("record", "Call missing mandatory parameter path.", null)
                    } else if (encoder != RecordThread.PCM16 && (encoder != RecordThread.WAV || path == null)) {
                        result.error("record", "Encoder $encoder is not supported.", null)
                    } else {
                        // A running recording is stopped and joined before the new thread opens
                        // the microphone. When the arguments are absent, the defaults are 44100 Hz
                        // and 2 channels.
                        thread?.stop()
                        val newThread = RecordThread(path, encoder, call.argument<Int>("sampleRate") ?: 44100,
                            call.argument<Int>("numChannels") ?: 2, recordHandler, stateHandler)
                        // start() blocks until the microphone is recording or has failed, so the
                        // reply reflects the real outcome. thread is only replaced on success.
                        try {
                            newThread.start()
                            thread = newThread
                            result.success(null)
                        } catch (e: Exception) {
                            result.error("record", e.message, null)
                        }
                    }
                }
                "stop" -> {
                    // Answers the file path of the stopped recording, or null for a stream or when
                    // nothing was recording.
                    result.success(thread?.stop())
                    thread = null
                }
                "pause" -> {
                    thread?.pause()
                    result.success(null)
                }
                "resume" -> {
                    thread?.resume()
                    result.success(null)
                }
                "cancel" -> {
                    thread?.cancel()
                    thread = null
                    result.success(null)
                }
                "isRecording" -> result.success(thread?.isRecording ?: false)
                "isPaused" -> result.success(thread?.isPaused ?: false)
                "getAmplitude" -> result.success(thread?.getAmplitude() ?: mapOf("current" to -160.0, "max" to -160.0))
                "dispose" -> {
                    // The id is known to be non-empty here, so the recorder removes itself from
                    // the map before releasing its thread and channels.
                    recorders.remove(call.argument<String>("recorderId"))
                    dispose()
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }

        /**
         * Joins the recording thread, which closes its output and sends STOP, then detaches both
         * stream handlers from their channels.
         */
        fun dispose() {
            thread?.stop()
            thread = null
            stateChannel.setStreamHandler(null)
            recordChannel.setStreamHandler(null)
        }
    }

    companion object {
        const val EVENTS_STATE_CHANNEL = "com.selrinor.record/events"
        const val EVENTS_RECORD_CHANNEL = "com.selrinor.record/eventsRecord"
    }
}
