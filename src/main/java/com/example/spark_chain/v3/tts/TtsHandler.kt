/*
 * Exposes text-to-speech to Flutter by keeping one OnlineTTS engine per instance id in a
 * concurrent map. Each host call runs on the worker handler's thread, so calls are handled in the
 * order they were posted, and `initialize` for an id must come before `start`. `start` configures
 * the engine, registers callbacks built for that call, and launches synthesis with `aRun`. Audio
 * chunks and errors reach the callbacks and are forwarded to `TtsFlutterApi` on the main handler.
 * Exceptions in host calls become `onError` messages instead of being thrown.
 */
package com.example.spark_chain.v3.tts

import android.content.Context
import android.os.Handler

import com.example.spark_chain.v3.core.TtsConfig
import com.example.spark_chain.v3.core.TtsFlutterApi
import com.example.spark_chain.v3.core.TtsHostApi
import com.example.spark_chain.v3.core.TtsResult
import com.iflytek.sparkchain.core.tts.OnlineTTS
import com.iflytek.sparkchain.core.tts.TTS
import com.iflytek.sparkchain.core.tts.TTSCallbacks
import com.pelvolin.voice.Engine

import io.flutter.plugin.common.BinaryMessenger

import java.util.concurrent.ConcurrentHashMap

/**
 * 文本转语音处理器
 * 负责管理科大讯飞TTS的实例和回调处理
 */
class TtsHandler(
    private val context: Context,
    private val workerHandler: Handler,
    private val mainHandler: Handler,
    messenger: BinaryMessenger
) : TtsHostApi {

    companion object {
        private const val TAG = "TtsHandler"
    }

    /**
     * The return channel to Dart; every call to it in this class is posted to `mainHandler`, never
     * made from the worker or callback thread.
     */
    private val flutterApi = TtsFlutterApi(messenger)

    // TTS实例管理
    private val activeInstances = ConcurrentHashMap<String, OnlineTTS>()

    /**
     * TTS 上下文数据
     * 用比较小的成本传递上下文给 callback
     */
    data class TtsContextData(
        val instanceId: String,
        val tag: String,
        val enableDecode: Boolean
    )

    /**
     * Returns at once and builds the engine later on the worker thread. A `start` posted
     * afterwards on the same handler runs after this task and finds the instance in the map.
     */
    override fun initialize(instanceId: String) {
        workerHandler.post {
            try {
                val onlineTTS = OnlineTTS("xiaoyan")
                activeInstances[instanceId] = onlineTTS
            } catch (e: Exception) {
                mainHandler.post {
                    flutterApi.onError(instanceId, "TTS初始化失败: ${e.message}") { result ->
                        result.onFailure { it.toString() }
                    }
                }
            }
        }
    }

    override fun start(instanceId: String, config: TtsConfig) {
        workerHandler.post {
            try {
                // If the id is not in the map, an error is reported and nothing is configured or
                // started.
                val onlineTTS = activeInstances[instanceId]
                if (onlineTTS == null) {
                    mainHandler.post {
                        flutterApi.onError(instanceId, "实例未初始化") { result ->
                            result.onFailure { it.toString() }
                        }
                    }
                    // Leaves only the posted Runnable; `start` itself has already returned.
                    return@post
                }

                // 配置TTS参数
                onlineTTS.vcn(config.voice)
                onlineTTS.aue(config.audioFormat)  // 使用配置的音频格式
                // Numeric settings from the config are converted with `toInt()` before being
                // passed to the engine.
                onlineTTS.speed(config.speed.toInt())
                onlineTTS.pitch(config.pitch.toInt())
                onlineTTS.volume(config.volume.toInt())
                onlineTTS.bgs(0)
                // `sfl(1)` is applied only when the format is exactly "lame"; other formats skip
                // this call.
                if (config.audioFormat == "lame") {
                    onlineTTS.sfl(1)
                }

                // 注册回调
                val callback = createTTSCallbacks(instanceId, config)
                onlineTTS.registerCallbacks(callback)

                // 开始合成
                val contextData = TtsContextData(
                    instanceId = instanceId,
                    tag = config.tag,
                    enableDecode = config.enableDecode
                )

                // A nonzero return is reported with its code; on zero, output arrives only through
                // the registered callbacks.
                val ret = onlineTTS.aRun(config.text, contextData)
                if (ret != 0) {
                    mainHandler.post {
                        flutterApi.onError(instanceId, "TTS启动失败，错误码: $ret") { result ->
                            result.onFailure { it.toString() }
                        }
                    }
                }

            } catch (e: Exception) {
                mainHandler.post {
                    flutterApi.onError(instanceId, "TTS开始失败: ${e.message}") { result ->
                        result.onFailure { it.toString() }
                    }
                }
            }
        }
    }

    override fun stop(instanceId: String) {
        workerHandler.post {
            try {
                val onlineTTS = activeInstances[instanceId]
                // An unknown id does nothing and reports nothing.
                onlineTTS?.stop()
            } catch (e: Exception) {
                mainHandler.post {
                    flutterApi.onError(instanceId, "TTS停止失败: ${e.message}") { result ->
                        result.onFailure { it.toString() }
                    }
                }
            }
        }
    }

    override fun dispose(instanceId: String) {
        workerHandler.post {
            try {
                // Removing the id first makes a later `start` for it report "not initialized".
                // Callbacks are cleared before the engine is stopped.
                val onlineTTS = activeInstances.remove(instanceId)
                onlineTTS?.let {
                    it.registerCallbacks(null)
                    it.stop()
                }
            } catch (e: Exception) {
                mainHandler.post {
                    flutterApi.onError(instanceId, "TTS实例销毁失败: ${e.message}") { result ->
                        result.onFailure { it.toString() }
                    }
                }
            }
        }
    }

    /**
     * 处理 TTS 错误信息
     */
    private fun handleTTSError(instanceId: String, code: Int, errMsg: String, sid: String) {
        // For example, code 5, message "x" and sid "s" give "TTS错误: code=5, msg=x, sid=s".
        val errorMessage = "TTS错误: code=$code, msg=$errMsg, sid=$sid"

        mainHandler.post {
            flutterApi.onError(instanceId, errorMessage) { result ->
                result.onFailure { it.toString() }
            }
        }
    }

    /**
     * 清理所有TTS实例
     */
    fun cleanup() {
        // Runs on the caller's thread, not the worker. Each instance's exception is swallowed so
        // the remaining instances are still stopped, and the map is emptied afterwards.
        activeInstances.forEach { (_, onlineTTS) ->
            try {
                onlineTTS.registerCallbacks(null)
                onlineTTS.stop()
            } catch (e: Exception) {
                // 清理时忽略单个实例的异常
            }
        }
        activeInstances.clear()
    }

    /**
     * 创建 TTS 回调
     * 统一处理结果处理和错误处理
     */
    private fun createTTSCallbacks(instanceId: String, config: TtsConfig): TTSCallbacks {
        return object : TTSCallbacks {
            override fun onError(ttsError: TTS.TTSError, contextData: Any?) {
                try {
                    val code = ttsError.code
                    val errMsg = ttsError.errMsg
                    val sid = ttsError.sid

                    // A null message or sid throws here; the catch then reports code -1 with an
                    // empty sid instead.
                    handleTTSError(instanceId, code, errMsg!!, sid!!)
                } catch (e: Exception) {
                    handleTTSError(instanceId, -1, "错误处理异常: ${e.message}", "")
                }
            }

            override fun onResult(ttsResult: TTS.TTSResult, contextData: Any?) {
                try {
                    // 提取上下文数据
                    val ctxData = contextData as? TtsContextData

                    val data = ttsResult.data
                    val len = ttsResult.len
                    val status = ttsResult.status
                    val ced = ttsResult.ced
                    val sid = ttsResult.sid

                    // Decoding happens only when all three hold: data is non-empty, the format is
                    // "opus-wb", and `enableDecode` is true. For example, "lame" audio or an empty
                    // chunk is forwarded unchanged. Null data throws and becomes a -1 error.
                    val finalData = if (data!!.isNotEmpty() &&
                        config.audioFormat == "opus-wb" && config.enableDecode) {
                        Engine.decode(data)
                    } else {
                        data
                    }

                    // A status of 2 marks the final chunk. The status is also sent as a Long so
                    // Dart receives the raw value.
                    val result = TtsResult(
                        id = instanceId,
                        status = status.toLong(),
                        data = finalData,
                        isCompleted = (status == 2),
                        errorMessage = null
                    )

                    // Each chunk is posted to the main thread separately, in the order the
                    // callbacks deliver them.
                    mainHandler.post {
                        flutterApi.onResult(result) { reply ->
                            reply.onFailure { it.toString() }
                        }
                    }

                } catch (e: Exception) {
                    handleTTSError(instanceId, -1, "结果处理异常: ${e.message}", "")
                }
            }
        }
    }
}
