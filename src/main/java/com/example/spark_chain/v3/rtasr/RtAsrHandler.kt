/*
 * Implements the real-time recognition host API by keeping one RTASR recognizer and one running
 * flag per instance id, in two concurrent maps. Each host method only posts its work to
 * workerHandler and returns, so the tasks run in arrival order and failures reach Flutter later
 * through flutterApi.onError rather than the channel reply. An id has to be initialized before
 * start, which builds a fresh recognizer, applies the config and keeps it only when the
 * recognizer's start returns 0; write and commit need a running instance. Recognizer callbacks
 * update the running flag and post results to Flutter on mainHandler.
 */
package com.example.spark_chain.v3.rtasr

import android.content.Context
import android.os.Handler

import com.example.spark_chain.v3.core.AudioData
import com.example.spark_chain.v3.core.RtAsrConfig
import com.example.spark_chain.v3.core.RtAsrFlutterApi
import com.example.spark_chain.v3.core.RtAsrHostApi
import com.example.spark_chain.v3.core.RtAsrResult
import com.iflytek.sparkchain.core.rtasr.RTASR
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks

import io.flutter.plugin.common.BinaryMessenger

import java.util.concurrent.ConcurrentHashMap

/**
 * 实时语音转写处理器
 * One RTASR per instance id, driven on the worker thread; results go to Flutter on the main thread.
 */
class RtAsrHandler(
    private val context: Context,
    private val workerHandler: Handler,
    private val mainHandler: Handler,
    messenger: BinaryMessenger
) : RtAsrHostApi {

    companion object {
        private const val TAG = "RtAsrHandler"
        private const val API_KEY = "YOUR_RTASR_API_KEY"
    }

    /**
     * Every call on this object in the handler is wrapped in mainHandler.post, so it runs on the
     * main thread.
     */
    private val flutterApi = RtAsrFlutterApi(messenger)

    /**
     * Holds a recognizer only after a successful start; an id can be present in runningStates
     * without one.
     */
    private val rtAsrInstances = ConcurrentHashMap<String, RTASR>()
    /**
     * Each id is in one of three states: absent (never initialized, or disposed), false
     * (initialized, stopped or ended) or true (started).
     */
    private val runningStates = ConcurrentHashMap<String, Boolean>()

    override fun initialize(instanceId: String) {
        // This only records the id as known and not running; startInstance rejects ids that never
        // got this entry.
        workerHandler.post { runningStates[instanceId] = false }
    }

    override fun start(instanceId: String, config: RtAsrConfig) {
        workerHandler.post { startInstance(instanceId, config) }
    }

    /**
     * Each chunk is posted as its own worker task, so the chunks are written in the order they
     * arrived.
     */
    override fun write(instanceId: String, data: AudioData) {
        workerHandler.post { writeAudio(instanceId, data) }
    }

    override fun commit(instanceId: String) {
        // RTASR has no separate commit: stop ends the audio and brings the final result.
        workerHandler.post { stopInstance(instanceId, true) }
    }

    override fun stop(instanceId: String) {
        workerHandler.post { stopInstance(instanceId, false) }
    }

    /**
     * Releases the recognizer before forgetting the id; after that, start on this id is rejected
     * until initialize runs again, because its flag is gone.
     */
    override fun dispose(instanceId: String) {
        workerHandler.post {
            rtAsrInstances.remove(instanceId)?.let { release(it) }
            runningStates.remove(instanceId)
        }
    }

    private fun startInstance(instanceId: String, config: RtAsrConfig) {
        try {
            // This checks for the key, not the flag value, so a stopped instance (false) may start
            // again and only an unknown id is rejected.
            if (!runningStates.containsKey(instanceId)) {
                mainHandler.post { flutterApi.onError(instanceId, "实例未初始化") { } }
                return
            }
            // A new start replaces the instance's previous session.
            rtAsrInstances.remove(instanceId)?.let { release(it) }

            val rtAsr = RTASR(API_KEY)
            rtAsr.registerCallbacks(createRtAsrCallbacks(instanceId))
            // An empty string counts as no target: toLanguage "en" turns on translation into "en",
            // while null or "" gives plain transcription.
            if (!config.toLanguage.isNullOrEmpty()) {
                rtAsr.transType("normal")
                rtAsr.transStrategy(2)
                rtAsr.targetLang(config.toLanguage)
            }
            rtAsr.lang(config.fromLanguage)
            rtAsr.vadMdn(2)

            // Only a return of 0 stores the recognizer and sets the flag; any other code leaves
            // the id initialized but not running, and the previous session, already released
            // above, stays gone.
            val ret = rtAsr.start(instanceId)
            if (ret == 0) {
                rtAsrInstances[instanceId] = rtAsr
                runningStates[instanceId] = true
            } else {
                mainHandler.post { flutterApi.onError(instanceId, "RtAsr启动失败，错误码: $ret") { } }
            }
        } catch (e: Exception) {
            mainHandler.post { flutterApi.onError(instanceId, "RtAsr开始失败: ${e.message}") { } }
        }
    }

    private fun writeAudio(instanceId: String, audioData: AudioData) {
        try {
            val rtAsr = rtAsrInstances[instanceId]
            // Both conditions must hold; after onEndOfSpeech or onError clears the flag, further
            // writes are reported as not running.
            if (rtAsr == null || runningStates[instanceId] != true) {
                mainHandler.post { flutterApi.onError(instanceId, "RtAsr实例未运行") { } }
                return
            }
            // A nonzero return is reported, but the instance stays running and later chunks are
            // still written.
            val ret = rtAsr.write(audioData.data)
            if (ret != 0) {
                mainHandler.post { flutterApi.onError(instanceId, "RtAsr写入失败，错误码: $ret") { } }
            }
        } catch (e: Exception) {
            mainHandler.post { flutterApi.onError(instanceId, "音频数据写入失败: ${e.message}") { } }
        }
    }

    /** Commit on an instance that is not running is reported; stop is silently ignored, as in AsrHandler. */
    private fun stopInstance(instanceId: String, reportNotRunning: Boolean) {
        try {
            val rtAsr = rtAsrInstances[instanceId]
            // Only a running instance is stopped; its recognizer stays in the map, so a later
            // start or dispose releases it.
            if (rtAsr != null && runningStates[instanceId] == true) {
                rtAsr.stop()
                runningStates[instanceId] = false
            } else if (reportNotRunning) {
                mainHandler.post { flutterApi.onError(instanceId, "RtAsr实例未运行") { } }
            }
        } catch (e: Exception) {
            mainHandler.post { flutterApi.onError(instanceId, "RtAsr停止失败: ${e.message}") { } }
        }
    }

    /**
     * Callbacks are cleared before stop, so a replaced or disposed session is stopped without this
     * handler's callback object attached.
     */
    private fun release(rtAsr: RTASR) {
        rtAsr.registerCallbacks(null)
        rtAsr.stop()
    }

    /**
     * Each recognizer gets its own callback object, bound to its instance id by capture rather
     * than read from usrTag.
     */
    private fun createRtAsrCallbacks(instanceId: String): RTASRCallbacks {
        return object : RTASRCallbacks {
            override fun onResult(result: RTASR.RtAsrResult, usrTag: Any?) {
                // Status 2 sets isFinal, and null data is sent as empty text; for example, status
                // 2 with data "hi" sends text "hi" with isFinal true.
                val rtAsrResult = RtAsrResult(
                    instanceId,
                    result.status.toLong(),
                    result.data ?: "",
                    result.transResult?.dst,
                    result.status == 2,
                    null
                )
                mainHandler.post { flutterApi.onResult(rtAsrResult) { } }
            }

            override fun onError(error: RTASR.RtAsrError, usrTag: Any?) {
                // Errors reach Flutter as a final result with an error message, as in AsrHandler.
                runningStates[instanceId] = false
                // The error is sent with status 0 and empty text, and the recognizer's code and
                // message are folded into errorMessage.
                val rtAsrResult = RtAsrResult(
                    instanceId, 0L, "", null, true, "RtAsr错误: code=${error.code}, msg=${error.errMsg}"
                )
                mainHandler.post { flutterApi.onResult(rtAsrResult) { } }
            }

            override fun onBeginOfSpeech() {
            }

            override fun onEndOfSpeech() {
                // This clears the flag without stopping the recognizer, so later writes and
                // commits are reported as not running, while stop does nothing.
                runningStates[instanceId] = false
            }
        }
    }

    /** Stops and detaches every instance at once, on the calling thread. */
    fun cleanup() {
        rtAsrInstances.values.forEach { release(it) }
        rtAsrInstances.clear()
        runningStates.clear()
    }
}
