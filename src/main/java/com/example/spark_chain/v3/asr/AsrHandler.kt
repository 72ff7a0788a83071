/*
 * Bridges Flutter speech-recognition host calls onto SparkChain ASR engines, with each engine kept
 * under a caller-chosen instance ID. Every host method only posts its work to the worker Handler,
 * so engine calls run on that thread in the order they arrived, while errors and results are
 * posted to the main Handler for the Flutter API. Three concurrent maps hold per-instance state:
 * the engine, a running flag, and the encoding given to start. The expected order is initialize,
 * start, writes, commit or stop, then dispose; start is refused until initialize has created the
 * flag entry, and write and commit are refused unless the flag is true.
 */
package com.example.spark_chain.v3.asr

import android.content.Context
import android.os.Handler

import com.example.spark_chain.v3.core.AsrConfig
import com.example.spark_chain.v3.core.AsrFlutterApi
import com.example.spark_chain.v3.core.AsrHostApi
import com.example.spark_chain.v3.core.AsrResult
import com.example.spark_chain.v3.core.AudioData
import com.example.spark_chain.v3.core.FlutterError
import com.iflytek.sparkchain.core.asr.ASR
import com.iflytek.sparkchain.core.asr.AsrCallbacks
import com.iflytek.sparkchain.core.asr.AudioAttributes
import com.pelvolin.voice.Engine

import io.flutter.plugin.common.BinaryMessenger

import java.util.concurrent.ConcurrentHashMap

/**
 * ASR语音识别处理器
 * 负责处理语音识别的完整生命周期：初始化、开始、写入、提交、停止、销毁
 */
class AsrHandler(
    private val context: Context,      // Android应用上下文
    private val workerHandler: Handler, // 工作线程Handler（执行SparkChain操作）
    private val mainHandler: Handler,   // 主线程Handler（回调Flutter）
    messenger: BinaryMessenger          // Flutter通信
) : AsrHostApi {
    
    companion object {
        private const val TAG = "AsrHandler"
        private const val DEFAULT_DOMAIN = "iat"
        private const val DWA_WPGS = "wpgs"
        /**
         * Fallback encoding for writeAudio when no format was recorded for an instance; it is not
         * "opus-wb", so such audio is written unencoded.
         */
        private const val DEFAULT_AUE = "raw"
        
        // 音频格式默认值
        private const val DEFAULT_SAMPLE_RATE = 16000
        private const val DEFAULT_CHANNELS = 1
        private const val DEFAULT_BIT_DEPTH = 16
        private const val DEFAULT_ACCENT = "mandarin"
    }
    
    // Flutter通信接口
    val flutterApi = AsrFlutterApi(messenger)
    
    // 实例管理（ConcurrentHashMap保证线程安全）
    private val asrInstances = ConcurrentHashMap<String, ASR>()
    /**
     * A key here means initialize ran for that ID; the value is true only after a successful start
     * and until stop, end of speech or an engine error clears it.
     */
    private val runningStates = ConcurrentHashMap<String, Boolean>()
    /**
     * Encoding recorded at a successful start; writeAudio reads it to decide whether to
     * Opus-encode each chunk.
     */
    private val audioFormats = ConcurrentHashMap<String, String>()
    
    /**
     * 初始化ASR实例
     * @param instanceId 实例ID
     */
    override fun initialize(instanceId: String) {
        // Returns before the work runs; failures reach Flutter through onError instead of being
        // thrown to the caller.
        workerHandler.post { initializeInstance(instanceId) }
    }
    
    /**
     * 开始ASR识别
     * @param instanceId 实例ID
     * @param config ASR配置（语言、口音、音频格式等）
     */
    override fun start(instanceId: String, config: AsrConfig) {
        workerHandler.post { startInstance(instanceId, config) }
    }
    
    /**
     * 写入音频数据
     * @param instanceId 实例ID
     * @param data 音频数据
     */
    override fun write(instanceId: String, data: AudioData) {
        workerHandler.post { writeAudio(instanceId, data) }
    }
    
    /**
     * 提交音频
     * @param instanceId 实例ID
     */
    override fun commit(instanceId: String) {
        workerHandler.post { commitInstance(instanceId) }
    }
    
    /**
     * 停止ASR识别
     * @param instanceId 实例ID
     */
    override fun stop(instanceId: String) {
        workerHandler.post { stopInstance(instanceId) }
    }
    
    /**
     * 销毁ASR实例
     * @param instanceId 实例ID
     */
    override fun dispose(instanceId: String) {
        workerHandler.post { disposeInstance(instanceId) }
    }
    
    /**
     * 初始化ASR实例
     * @param instanceId 实例ID
     */
    fun initializeInstance(instanceId: String) {
        try {
            // Only registers the ID with the flag false; calling it again on a running instance
            // resets the flag, so writes are refused until the next start.
            runningStates[instanceId] = false
            
        } catch (e: Exception) {
            mainHandler.post { flutterApi.onError(instanceId, "ASR初始化失败: ${e.message}") { } }
        }
    }
    
    /**
     * 启动ASR识别会话
     * 流程：创建实例 → 注册回调 → 设置参数 → 启动识别
     * @param instanceId 实例ID
     * @param config ASR配置
     */
    private fun startInstance(instanceId: String, config: AsrConfig) {
        try {
            if (!runningStates.containsKey(instanceId)) {
                mainHandler.post { flutterApi.onError(instanceId, "实例未初始化") { } }
                return
            }
            
            // An engine left from an earlier start under the same ID is stopped and its callbacks
            // are cleared before being replaced, so its late events no longer change this ID's
            // flag.
            asrInstances[instanceId]?.let { it.stop(true); it.registerCallbacks(null) }
            val asr = ASR(config.language, DEFAULT_DOMAIN, config.accent)
            asr.registerCallbacks(createAsrCallbacks(instanceId))
            asr.accent(config.accent)
            asr.vadEos(config.eos.toInt())
            asr.dwa(DWA_WPGS)
            
            // Sample rate, channels and bit depth are fixed at 16000 Hz, mono, 16-bit; only the
            // encoding comes from config. At these values a 20 ms chunk is 320 samples, which is
            // 640 bytes.
            val attributes = AudioAttributes().apply {
                sampleRate = DEFAULT_SAMPLE_RATE
                encoding = config.audioFormat
                channels = DEFAULT_CHANNELS
                bitdepth = DEFAULT_BIT_DEPTH
            }
            
            val ret = asr.start(attributes)
            // Only a zero return stores the new engine, sets the flag and records the format; any
            // other code is reported through onError.
            if (ret == 0) {
                asrInstances[instanceId] = asr
                runningStates[instanceId] = true
                audioFormats[instanceId] = config.audioFormat
            } else {
                mainHandler.post { flutterApi.onError(instanceId, "ASR启动失败，错误码: $ret") { } }
            }
            
        } catch (e: FlutterError) {
            mainHandler.post { flutterApi.onError(instanceId, e.message ?: "未知错误") { } }
        } catch (e: Exception) {
            mainHandler.post { flutterApi.onError(instanceId, "ASR开始失败: ${e.message}") { } }
        }
    }
    
    /**
     * 写入音频数据
     * 在工作线程执行，opus-wb格式先经Engine.encode编码
     * @param instanceId 实例ID
     * @param audioData 音频数据
     */
    private fun writeAudio(instanceId: String, audioData: AudioData) {
        try {
            val asr = asrInstances[instanceId]
            if (asr == null || runningStates[instanceId] != true) {
                mainHandler.post { 
                    flutterApi.onError(instanceId, "ASR实例未运行") { }
                }
                return
            }
            
            val audioFormat = audioFormats[instanceId] ?: DEFAULT_AUE
            // Only the exact string "opus-wb" sends the chunk through Engine.encode; every other
            // format, DEFAULT_AUE included, is written as given.
            if ("opus-wb" == audioFormat) {
                asr.write(Engine.encode(audioData.data))
            } else {
                asr.write(audioData.data)
            }
            
        } catch (e: Exception) {
            mainHandler.post { flutterApi.onError(instanceId, "音频数据写入失败: ${e.message}") { } }
        }
    }
    
    /**
     * 提交音频
     * @param instanceId 实例ID
     */
    fun commitInstance(instanceId: String) {
        try {
            val asr = asrInstances[instanceId]
            if (asr == null || runningStates[instanceId] != true) {
                mainHandler.post { flutterApi.onError(instanceId, "ASR实例未运行") { } }
                return
            }
            
            // Commit calls stop(false) and leaves the flag true; the flag is cleared later by
            // onEndOfSpeech or onError, so writes made before then still reach the engine.
            asr.stop(false)
            
        } catch (e: Exception) {
            mainHandler.post { flutterApi.onError(instanceId, "ASR提交失败: ${e.message}") { } }
        }
    }
    
    /**
     * 停止ASR识别
     * @param instanceId 实例ID
     */
    fun stopInstance(instanceId: String) {
        try {
            val asr = asrInstances[instanceId]
            // When the instance is not running this does nothing and reports no error, unlike
            // write and commit.
            if (asr != null && runningStates[instanceId] == true) {
                asr.stop(true)
                runningStates[instanceId] = false
            }
            
        } catch (e: Exception) {
            mainHandler.post { flutterApi.onError(instanceId, "ASR停止失败: ${e.message}") { } }
        }
    }
    
    /**
     * 销毁ASR实例
     * @param instanceId 实例ID
     */
    fun disposeInstance(instanceId: String) {
        try {
            // Any stored engine is stopped whatever its flag, then all three entries are removed,
            // so a later start reports the instance as not initialized until initialize runs
            // again.
            asrInstances[instanceId]?.let { asr ->
                asr.stop(true)
                asr.registerCallbacks(null)
            }
            
            asrInstances.remove(instanceId)
            runningStates.remove(instanceId)
            audioFormats.remove(instanceId)
            
        } catch (e: Exception) {
            mainHandler.post { flutterApi.onError(instanceId, "ASR实例销毁失败: ${e.message}") { } }
        }
    }
    
    /**
     * 创建ASR回调
     * 需要切换到主线程回调Flutter
     * @param instanceId 实例ID
     * @return ASR回调
     */
    private fun createAsrCallbacks(instanceId: String): AsrCallbacks {
        return object : AsrCallbacks {
            override fun onResult(asrResult: ASR.ASRResult, usrContext: Any?) {
                try {
                    // The status is passed as the result code, and the result is marked final when
                    // the status equals 2; a null text becomes an empty string and the error field
                    // stays null.
                    val result = AsrResult(
                        instanceId,
                        asrResult.status.toLong(),
                        asrResult.bestMatchText ?: "",
                        asrResult.status == 2,
                        null
                    )
                    
                    mainHandler.post { flutterApi.onResult(result) { } }
                    
                } catch (e: Exception) {
                    // Exceptions raised while building or posting a result are swallowed, so
                    // nothing reaches Flutter for that event.
                    e.message
                }
            }
            
            override fun onBeginOfSpeech() {
            }
            
            override fun onEndOfSpeech() {
                // Clearing the flag here makes later write and commit calls report "not running",
                // though the engine stays stored until dispose or the next start.
                runningStates[instanceId] = false
            }
            
            override fun onError(error: ASR.ASRError, usrContext: Any?) {
                try {
                    // Engine errors clear the flag and are sent through onResult instead of
                    // onError, as a final result with code 0, empty text and a message holding the
                    // error code and text.
                    runningStates[instanceId] = false
                    
                    // 发送错误事件到主线程
                    val result = AsrResult(
                        instanceId,
                        0L,
                        "",
                        true,
                        "ASR错误: code=${error.code}, msg=${error.errMsg}"
                    )
                    mainHandler.post { flutterApi.onResult(result) { } }
                    
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
    
    /**
     * 清理所有ASR资源
     */
    fun cleanup() {
        // Runs on the caller's thread instead of the worker Handler; the final clears also drop
        // flag entries for IDs that were initialized but never started, since those IDs have no
        // engine to iterate over here.
        asrInstances.keys.forEach { instanceId ->
            try {
                disposeInstance(instanceId)
            } catch (e: Exception) {
                // 忽略清理过程中的错误
            }
        }
        asrInstances.clear()
        runningStates.clear()
        audioFormats.clear()
    }
}
