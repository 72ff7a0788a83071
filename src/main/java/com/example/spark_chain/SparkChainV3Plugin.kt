/*
 * Exposes speech recognition, speech synthesis, realtime recognition and translation to Flutter.
 * On attach it starts one background HandlerThread and a main-looper Handler, then builds four
 * feature handlers that share those two Handlers, the application context and the binary
 * messenger, and binds each handler to its host API. On detach it cleans the feature handlers
 * first, then stops the thread, then unbinds every host API by passing null. The two helpers run a
 * task on the worker or main thread.
 */
package com.example.spark_chain

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.example.spark_chain.v3.asr.AsrHandler
import com.example.spark_chain.v3.core.AsrHostApi
import com.example.spark_chain.v3.core.RtAsrHostApi
import com.example.spark_chain.v3.core.SparkChainSDKHostApi
import com.example.spark_chain.v3.core.TranslateHostApi
import com.example.spark_chain.v3.core.TtsHostApi
import com.example.spark_chain.v3.rtasr.RtAsrHandler
import com.example.spark_chain.v3.translate.TranslateHandler
import com.example.spark_chain.v3.tts.TtsHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * V3 版本的 SparkChainPlugin
 */
class SparkChainV3Plugin : FlutterPlugin, SparkChainSDKHostApi {

    /**
     * Set from the application context when the plugin attaches; reading it earlier throws because
     * it is lateinit.
     */
    private lateinit var context: Context

    // 工作线程
    private var workerThread: HandlerThread? = null
    private var workerHandler: Handler? = null
    private var mainHandler: Handler? = null
    /**
     * Guards creating and clearing the worker thread and both Handlers, so setup and teardown
     * cannot interleave.
     */
    private val lock = ReentrantLock()

    // Handler 实例
    private var asrHandler: AsrHandler? = null
    private var ttsHandler: TtsHandler? = null
    private var rtAsrHandler: RtAsrHandler? = null
    private var translateHandler: TranslateHandler? = null

    /**
     * Threads must be created before initializeHandlers, which returns early without building any
     * feature handler if either Handler is still null.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext

        // 初始化线程
        initHandlers()

        // 设置 HostApi
        SparkChainSDKHostApi.setUp(flutterPluginBinding.binaryMessenger, this)
        
        // 初始化各个 Handler
        initializeHandlers(flutterPluginBinding)
    }

    /**
     * Feature handlers are cleaned while the worker thread still exists, and host APIs are unbound
     * last.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // 清理 Handler
        cleanupHandlers()
        // 清理线程
        cleanupThreads()

        // 清理 HostApi
        SparkChainSDKHostApi.setUp(binding.binaryMessenger, null)
        AsrHostApi.setUp(binding.binaryMessenger, null)
        TtsHostApi.setUp(binding.binaryMessenger, null)
        RtAsrHostApi.setUp(binding.binaryMessenger, null)
        TranslateHostApi.setUp(binding.binaryMessenger, null)
    }

    /**
     * 初始化线程
     */
    private fun initHandlers() {
        lock.withLock {
            // On a repeated call the existing thread and Handlers are kept, so only one worker
            // thread exists at a time.
            if (workerThread == null) {
                workerThread = HandlerThread(WORKER_THREAD_NAME).apply {
                    start()
                }
                // The looper is read after start(), so this Handler delivers its tasks on the
                // worker thread.
                workerHandler = Handler(workerThread!!.looper)
                mainHandler = Handler(Looper.getMainLooper())
            }
        }
    }

    /**
     * 初始化各个 Handler
     */
    private fun initializeHandlers(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // If the Handlers are missing, no feature handler is built or bound to its host API.
        val worker = workerHandler ?: return
        val main = mainHandler ?: return

        // 初始化 ASR Handler
        asrHandler = AsrHandler(
            context, worker, main,
            flutterPluginBinding.binaryMessenger
        )
        AsrHostApi.setUp(flutterPluginBinding.binaryMessenger, asrHandler)

        // 初始化 TTS Handler
        ttsHandler = TtsHandler(
            context, worker, main,
            flutterPluginBinding.binaryMessenger
        )
        TtsHostApi.setUp(flutterPluginBinding.binaryMessenger, ttsHandler)

        rtAsrHandler = RtAsrHandler(
            context, worker, main,
            flutterPluginBinding.binaryMessenger
        )
        RtAsrHostApi.setUp(flutterPluginBinding.binaryMessenger, rtAsrHandler)

        // 初始化翻译 Handler
        translateHandler = TranslateHandler(
            context, worker, main,
            flutterPluginBinding.binaryMessenger
        )
        TranslateHostApi.setUp(flutterPluginBinding.binaryMessenger, translateHandler)
    }

    /**
     * 清理线程
     */
    private fun cleanupThreads() {
        lock.withLock {
            workerThread?.let {
                // quit() drops messages that are still queued, so tasks posted to the worker but
                // not yet run are discarded.
                it.quit()
                workerThread = null
                workerHandler = null
                mainHandler = null
            }
        }
    }

    /**
     * 清理各个 Handler
     */
    private fun cleanupHandlers() {
        // The steps share one try block, so if one cleanup throws, the later handlers are neither
        // cleaned nor set to null.
        try {
            asrHandler?.cleanup()
            asrHandler = null

            ttsHandler?.cleanup()
            ttsHandler = null

            rtAsrHandler?.cleanup()
            rtAsrHandler = null

            translateHandler?.cleanup()
            translateHandler = null
        } catch (e: Exception) {
            // ignore
        }
    }

    // ===== 工具方法 =====

    /**
     * 在工作线程执行任务
     */
    private fun executeAsyncTask(task: Runnable) {
        // The fallback runs only when workerHandler is null, before attach or after teardown; the
        // task then runs at once on the calling thread. A false return from post does not trigger
        // it.
        workerHandler?.post(task) ?: task.run()
    }

    /**
     * 在主线程回调 FlutterApi
     */
    private fun invokeFlutterApiOnMainThread(task: Runnable) {
        // If mainHandler is null, the task runs on the calling thread, which may not be the main
        // thread.
        mainHandler?.post(task) ?: task.run()
    }

    companion object {
        private const val TAG = "SparkChainV3Plugin"
        private const val WORKER_THREAD_NAME = "SparkChainV3Worker"
    }

    // ===== SparkChainSDKHostApi 实现 =====
    override fun dispose() {
    }

    override fun initialize(config: String) {
    }
}
