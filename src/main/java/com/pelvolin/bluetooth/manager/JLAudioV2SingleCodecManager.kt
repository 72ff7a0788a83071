/*
 * Wraps one JLAudioV2Codec per data source and runs a decode stream and an encode stream side by
 * side, both started with the same CodecParam. Decoded output is gathered into batches and passed
 * to an OnDecodeStreamCallbackListener. Encoded output is queued and sent after a quiet period, on
 * a HandlerThread, as TTS data inside a TranslationResult. Writes have no effect until
 * startJLAV2DeEnCode has run, and stopJLAV2DeEnCode clears both callbacks before it releases the
 * codec.
 */
package com.pelvolin.bluetooth.manager

import android.os.Handler
import android.os.HandlerThread
import com.jieli.bluetooth.bean.translation.AudioData
import com.jieli.bluetooth.bean.translation.TranslationResult
import com.jieli.bluetooth.interfaces.rcsp.translation.AITranslationCallback
import com.jieli.bluetooth.interfaces.rcsp.translation.IAITranslationApi
import com.jieli.bluetooth.utils.JL_Log
import com.jieli.lib.audio.v2.JLAudioV2Codec
import com.jieli.lib.audio.v2.callback.OnStreamStateCallback
import com.jieli.lib.audio.v2.model.CodecParam
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue

class JLAudioV2SingleCodecManager(private val dataSource: Int) {
    private var jlaV2DeEncode: JLAudioV2Codec? = null
    private var onJlaV2DeCodeStreamStateCallback: OnJlaV2DeCodeStreamStateCallback? = null
    private var onJlaV2EnCodeStreamStateCallback: OnJlaV2EnCodeStreamStateCallback? = null
    /**
     * The source is added to the tag so that logs from several instances can be told apart. The
     * fixed name is used only when the class has no simple name.
     */
    private val tag = (AITranslationImpl::class.simpleName ?: "JLAudioV2Helper") + "-dataSource:" + dataSource
    /**
     * Both flags read false while no codec exists, that is, before start or after stop.
     */
    val isDecoding: Boolean
        get() = jlaV2DeEncode?.isDecoding ?: false

    val isEncoding: Boolean
        get() = jlaV2DeEncode?.isEncoding ?: false

    fun startJLAV2DeEnCode(
        translationApi: IAITranslationApi,
        callback: AITranslationCallback?,
        decodeStreamCallbackListener: AITranslationImpl.OnDecodeStreamCallbackListener?,
        audioHandlerThread: HandlerThread,
        getTranslationId: () -> Long,
    ) {
        val codecParam = CodecParam()
        codecParam.bitRate = 16000L
        codecParam.frameLenIdx = 11
        // The codec is reused across restarts and is built only when it is missing. If its
        // constructor throws, it stays null and every later call on it is skipped through the safe
        // calls.
        if (jlaV2DeEncode == null) {
            try {
                jlaV2DeEncode = JLAudioV2Codec()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
        // Each start replaces both callbacks with new, empty ones, so no cached data from an
        // earlier session is carried over.
        onJlaV2DeCodeStreamStateCallback = OnJlaV2DeCodeStreamStateCallback(
            dataSource, translationApi, tag, callback, decodeStreamCallbackListener, getTranslationId
        )
        // Decoding starts before encoding. Each callback calls getTranslationId only when it
        // reports, so every result carries the id that is current at that moment.
        jlaV2DeEncode?.startDecodeStream(codecParam, onJlaV2DeCodeStreamStateCallback)
        onJlaV2EnCodeStreamStateCallback = OnJlaV2EnCodeStreamStateCallback(
            audioHandlerThread, dataSource, translationApi, tag, callback, getTranslationId
        )
        jlaV2DeEncode?.startEncodeStream(codecParam, onJlaV2EnCodeStreamStateCallback)
    }

    fun stopJLAV2DeEnCode() {
        JL_Log.e(tag, "exitTranslateMode退出走到了", "stopJLAV2DeEnCode${dataSource}")
        // The callbacks are cleared before release, so a scheduled encode flush is cancelled and a
        // partly filled decode batch is dropped rather than delivered.
        onJlaV2DeCodeStreamStateCallback?.clear()
        onJlaV2EnCodeStreamStateCallback?.clear()
        jlaV2DeEncode?.release()
        // Nulling the field turns later writes into no-ops and makes the next start build a new
        // codec.
        jlaV2DeEncode = null
    }

    fun writeDecodeData(bs: ByteArray) {
        jlaV2DeEncode?.writeDecodeData(bs)
    }

    fun writeEncodeData(bs: ByteArray) {
        jlaV2DeEncode?.writeEncodeData(bs)
    }

    class OnJlaV2DeCodeStreamStateCallback(
        val dataSource: Int?,
        val translationApi: IAITranslationApi,
        val tag: String = "OnSimpleDeCodeStreamStateCallback",
        val callback: AITranslationCallback?,
        val decodeStreamCallbackListener: AITranslationImpl.OnDecodeStreamCallbackListener?,
        val getTranslationId: () -> Long,
    ) : OnSimpleStreamStateCallback() {
        /**
         * This flag is set only by onStart and reset by clear. Chunks that arrive before the
         * stream starts or after it stops are ignored.
         */
        private var isDecodeRunning = false
        private var dataCacheSize = 4//解码回调不规律先做缓存 饱和则回调解码的AudioData
        private val audioDataArray = Collections.synchronizedList(mutableListOf<ByteArray>())

        fun clear() {
            isDecodeRunning = false
            audioDataArray.clear()
        }

        override fun onError(code: Int, message: String?) {
            JL_Log.e(
                tag, "exitTranslateMode退出走到了$dataSource", "$code, message : $message"
            )
            JL_Log.w(
                tag, "startTranslating", "Failed to decode data. code : $code, message : $message"
            )
            // Errors are always logged, but they reach the callback only while the translation API
            // is working.
            if (!translationApi.isWorking) {
                return
            }
            JL_Log.e(tag, "exitTranslateMode退出走到了$dataSource", "2222222")
            callback?.onTranslateError(getTranslationId(), code, message ?: "")
        }

        override fun onStart() {
            isDecodeRunning = true
            super.onStart()
        }

        override fun onStop(message: String?) {
            super.onStop(message)
            clear()
            JL_Log.e(tag, "exitTranslateMode退出走到了$dataSource", "解码停止了")
        }

        /**
         * Three checks run in order: the API is working, the stream is running, and the data is
         * non-null. A chunk that fails any of them is dropped without being cached.
         */
        override fun onStreamData(data: ByteArray?) {
            if (!translationApi.isWorking) {
                return
            }
            if (!isDecodeRunning) {
                return
            }
            if (data == null) {
                return
            }
            //先缓存
            if (audioDataArray.size < dataCacheSize) {
                audioDataArray.add(data)
                return
            }
            //缓存饱和走这里
            //先拼接 再回调
            var totalSize = 0
            // When a fifth chunk arrives, the four cached chunks are joined in arrival order. With
            // 80-byte chunks this gives one 320-byte array, so every delivery holds exactly
            // dataCacheSize chunks.
            audioDataArray.forEach {
                totalSize += it.size
            }
            val combinedData = ByteArray(totalSize)
            var currentIndex = 0
            audioDataArray.forEach {
                System.arraycopy(it, 0, combinedData, currentIndex, it.size)
                currentIndex += it.size
            }
            //回调解码数据
            decodeStreamCallbackListener?.onDecodedDataReceived(combinedData, dataSource)
            JL_Log.d(tag, "onDecodeStream", "data size : ${currentIndex}")
            //清理缓存数据 添加最新数据
            audioDataArray.clear()
            // The current chunk is kept back, not sent, and starts the next batch. If clear runs
            // first, that chunk is discarded.
            audioDataArray.add(data)
        }
    }

    class OnJlaV2EnCodeStreamStateCallback(
        val audioHandlerThread: HandlerThread,
        val dataSource: Int,
        val translationApi: IAITranslationApi,
        val tag: String = "OnJlaV2EnCodeStreamStateCallback",
        val callback: AITranslationCallback?,
        val getTranslationId: () -> Long,
    ) : OnSimpleStreamStateCallback() {
        private var isEncodeRunning = false
        private val dataCache = LinkedBlockingQueue<ByteArray>()
        /**
         * Flushes run on the looper of the supplied thread, so that thread must already be started
         * when this callback is built.
         */
        private val audioHandler: Handler = Handler(audioHandlerThread.looper)

        /**
         * Removing all messages cancels any flush that is scheduled but has not begun, so cleared
         * data never reaches the callback.
         */
        fun clear() {
            isEncodeRunning = false
            dataCache.clear()
            audioHandler.removeCallbacksAndMessages(null)
        }

        override fun onStart() {
            isEncodeRunning = true
            super.onStart()
        }

        override fun onStop(message: String?) {
            super.onStop(message)
            clear()
            JL_Log.e(tag, "exitTranslateMode退出走到了$dataSource", "编码停止了")
        }

        override fun onStreamData(data: ByteArray?) {
            if (data == null) {
                return
            }
            if (!translationApi.isWorking) {
                return
            }
            if (!isEncodeRunning) {
                return
            }
            // 存入缓存
            try {
                dataCache.put(data)
                // Each chunk cancels the pending flush and schedules a new one 256 ms later, so a
                // flush happens only after 256 ms without new data. Chunks that arrive at 0, 100
                // and 200 ms are sent together at about 456 ms.
                audioHandler.removeCallbacksAndMessages(null)
                audioHandler.postDelayed({
                    JL_Log.d(tag, "slcOnStreamData", "执行了延迟数据")
                    ByteArrayOutputStream().use { os ->
                        // 取出缓存
                        while (true) {
                            val tmp = dataCache.poll() ?: break
                            os.write(tmp)
                        }
                        // An empty drain, for example after clear, sends no result.
                        if (os.size() != 0) {
                            // 数据透传
                            callback?.onTranslateResult(getJLAV2TranslationResult(dataSource, os.toByteArray()))
                        }
                    }
                }, 256)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        /**
         * Wraps the joined bytes as TTS data, tagged with the source and with the id that is
         * current at flush time.
         */
        private fun getJLAV2TranslationResult(source: Int, bs: ByteArray): TranslationResult? {
            return TranslationResult().setId(getTranslationId()).setTranslationTTSData(
                AudioData(source, 4, bs)
            )
        }
    }

    /**
     * A no-op base class, so each subclass overrides only the stream events it uses.
     */
    open class OnSimpleStreamStateCallback : OnStreamStateCallback {
        override fun onStart() {}
        override fun onStop(message: String?) {}
        override fun onStreamData(data: ByteArray?) {}
        override fun onError(code: Int, message: String?) {}
    }
}
