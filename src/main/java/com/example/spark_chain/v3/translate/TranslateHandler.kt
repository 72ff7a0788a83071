/*
 * Connects Flutter translation calls to SparkChain ITS engines, keeping one pair of engines per
 * instanceId in a concurrent map. initialize, translate and dispose each post their work to
 * workerHandler, so their effects happen in the order the calls were posted. initialize must come
 * before translate for the same id. A translate starts an ITS run whose registered callbacks turn
 * results and errors into Flutter messages, always posted through mainHandler. dispose removes one
 * id and unregisters its callbacks, while cleanup does the same for every id at once.
 */
package com.example.spark_chain.v3.translate

import android.content.Context
import android.os.Handler
import android.util.Pair
import com.example.spark_chain.v3.core.TranslateConfig
import com.example.spark_chain.v3.core.TranslateFlutterApi
import com.example.spark_chain.v3.core.TranslateHostApi
import com.example.spark_chain.v3.core.TranslateResult
import com.iflytek.sparkchain.core.its.ITS
import com.iflytek.sparkchain.core.its.ITSCallbacks
import com.iflytek.sparkchain.core.its.TransType
import io.flutter.plugin.common.BinaryMessenger
import java.util.concurrent.ConcurrentHashMap

/**
 * 文本翻译Handler实现
 * 支持翻译和多语言切换
 */
class TranslateHandler(
    private val context: Context,
    private val workerHandler: Handler,
    private val mainHandler: Handler,
    messenger: BinaryMessenger
) : TranslateHostApi {
    
    /**
     * Every call on this object in the class is posted through mainHandler rather than made on the
     * worker or SDK callback thread.
     */
    private val flutterApi = TranslateFlutterApi(messenger)
    
    // 使用ConcurrentHashMap进行线程同步
    private val activeInstances = ConcurrentHashMap<String, Array<ITS>>()
    
    /**
     * 初始化翻译实例
     */
    override fun initialize(instanceId: String) {
        // Because translate posts to the same workerHandler, a translate posted after this
        // initialize runs after the map entry is stored.
        workerHandler.post {
            try {
                // 创建 ITRANS 翻译实例
                val its1 = ITS(TransType.ITRANS)
                // Each engine gets its own callback object bound to this instanceId, so results
                // from either engine report under the same id.
                its1.registerCallbacks(createTranslateCallbacks(instanceId))
                
                // 创建 NIUTRANS 翻译实例
                val its2 = ITS(TransType.NIUTRANS)
                its2.registerCallbacks(createTranslateCallbacks(instanceId))
                
                // Index 0 holds ITRANS and index 1 holds NIUTRANS; translate and dispose read the
                // engines by these positions. Reusing an id replaces the stored pair.
                activeInstances[instanceId] = arrayOf(its1, its2)
                
            } catch (e: Exception) {
                mainHandler.post {
                    flutterApi.onError(
                        instanceId,
                        "翻译初始化失败: ${e.message}"
                    ) { result ->
                        // 忽略错误回调
                        result.exceptionOrNull()?.toString()
                    }
                }
            }
        }
    }
    
    /**
     * 执行翻译
     */
    override fun translate(instanceId: String, config: TranslateConfig) {
        workerHandler.post {
            try {
                val instances = activeInstances[instanceId]
                // This branch is hit when translate is called for an id that was never initialized
                // or was already disposed; an error is reported and nothing runs.
                if (instances == null) {
                    mainHandler.post {
                        flutterApi.onError(
                            instanceId,
                            "实例未初始化"
                        ) { result ->
                            // 忽略错误回调
                            result.exceptionOrNull()?.toString()
                        }
                    }
                    return@post
                }
                
                // 根据语言选择翻译引擎
                val its = if (config.fromLanguage == "cn" || 
                              config.toLanguage == "cn") {
                    instances[0] // 涉及中文时使用 ITRANS
                } else {
                    instances[1] // 其他语言使用 NIUTRANS
                }
                
                // 设置语言
                its.fromlanguage(config.fromLanguage)
                // The languages are set on the shared engine before every run, so each call
                // overwrites the previous call's settings.
                its.tolanguage(config.toLanguage)
                
                // 执行翻译
                val userInfo = Pair(instanceId, config.userInfo)
                // The Pair travels with the run and comes back as userInfo in onResult, which
                // reads its second element.
                its.arun(config.text, userInfo)
                
            } catch (e: Exception) {
                mainHandler.post {
                    flutterApi.onError(
                        instanceId,
                        "翻译失败: ${e.message}"
                    ) { result ->
                        // 忽略错误回调
                        result.exceptionOrNull()?.toString()
                    }
                }
            }
        }
    }
    
    /**
     * 释放翻译实例
     */
    override fun dispose(instanceId: String) {
        workerHandler.post {
            // The entry is removed first, so any later translate for this id takes the
            // not-initialized error path.
            val instances = activeInstances.remove(instanceId)
            if (instances != null) {
                val its1 = instances[0]
                val its2 = instances[1]
                
                // 注销 ITRANS 实例回调
                try {
                    // Each engine has its own try block, so a failure unregistering the first
                    // engine still lets the second one be unregistered.
                    its1.registerCallbacks(null)
                } catch (e: Exception) {
                    mainHandler.post {
                        flutterApi.onError(
                            instanceId,
                            "翻译实例销毁失败: ${e.message}"
                        ) { result ->
                            // 忽略错误回调
                            result.exceptionOrNull()?.toString()
                        }
                    }
                }
                
                // 注销 NIUTRANS 实例回调
                try {
                    its2.registerCallbacks(null)
                } catch (e: Exception) {
                    mainHandler.post {
                        flutterApi.onError(
                            instanceId,
                            "翻译实例销毁失败: ${e.message}"
                        ) { result ->
                            // 忽略错误回调
                            result.exceptionOrNull()?.toString()
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 创建翻译回调
     */
    private fun createTranslateCallbacks(instanceId: String) = object : ITSCallbacks {
        override fun onResult(result: ITS.ITSResult, userInfo: Any?) {
            try {
                val src = result.transResult.src
                val dst = result.transResult.dst
                val status = result.status
                val from = result.from
                val to = result.to
                val sid = result.sid
                
                // If userInfo is not a Pair, or its second element is not a String, rawExtra is
                // null.
                val rawExtra = (userInfo as? Pair<*, *>)?.second as? String

                // If dst is null, the !! throws; the catch below then reports this as a
                // result-processing error instead of sending a result.
                val resultInfo = TranslateResult(
                    instanceId = instanceId,
                    userInfo = rawExtra,
                    status = status.toLong(),
                    source = dst!!
                )
                
                // Flutter platform-channel messages are sent from the main thread, so the result
                // is handed to mainHandler.
                mainHandler.post {
                    flutterApi.onResult(resultInfo) { callbackResult ->
                        // 忽略结果回调
                        callbackResult.exceptionOrNull()?.toString()
                    }
                }
                
            } catch (e: Exception) {
                sendErrorToFlutter(instanceId, "处理翻译结果失败: ${e.message}")
            }
        }
        
        // The engine's code and message are folded into one string; the instanceId comes from the
        // closure, not from userInfo.
        override fun onError(error: ITS.ITSError, userInfo: Any?) {
            try {
                val code = error.code
                val msg = error.errMsg
                val sid = error.sid
                val detailedError = "翻译错误: code=$code, msg=$msg"
                sendErrorToFlutter(instanceId, detailedError)
                
            } catch (e: Exception) {
                sendErrorToFlutter(instanceId, "处理翻译错误失败: ${e.message}")
            }
        }
    }
    
    /**
     * This is the shared path that posts an error string for an id to Flutter on the main thread.
     */
    private fun sendErrorToFlutter(instanceId: String, error: String) {
        mainHandler.post {
            flutterApi.onError(
                instanceId,
                error
            ) { result ->
                // 忽略错误回调
                result.exceptionOrNull()?.toString()
            }
        }
    }
    
    /**
     * 清理资源
     */
    fun cleanup() {
        // This runs synchronously on the calling thread, not through workerHandler, so tasks still
        // queued on the worker run after it.
        activeInstances.values.forEach { instances ->
            try {
                // Both calls share one try block, so an exception at index 0 skips index 1 for
                // that pair, but the loop goes on to the other pairs.
                instances?.get(0)?.registerCallbacks(null)
                instances?.get(1)?.registerCallbacks(null)
            } catch (e: Exception) {
                // 忽略清理失败
            }
        }
        // clear() is called after the loop, so the map is emptied even if some unregistering
        // failed.
        activeInstances.clear()
    }
    
    companion object {
        private const val TAG = "TranslateHandler"
    }
}
