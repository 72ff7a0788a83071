/*
 * Runs one pair of JLAudioV2Codec streams for a single data source: a decoder whose output is
 * batched and handed to a decode listener, and an encoder whose output is gathered and reported as
 * translation results. startJLAV2DeEnCode builds the shared codec parameters, creates codecs if
 * absent and attaches fresh callback objects. writeDecodeData and writeEncodeData then feed raw
 * bytes in, and each codec delivers its output through its callback. Both callbacks drop data
 * unless the translation API reports it is working and their own running flag was set by onStart.
 * stopJLAV2DeEnCode clears the callbacks before releasing and nulling the codecs, so a later start
 * builds new ones.
 */
package com.pelvolin.bluetooth.manager

import android.os.Handler
import android.os.HandlerThread
import com.jieli.bluetooth.bean.translation.AudioData
import com.jieli.bluetooth.bean.translation.TranslationResult
import com.jieli.bluetooth.interfaces.rcsp.translation.AITranslationCallback
import com.jieli.bluetooth.interfaces.rcsp.translation.IAITranslationApi
import com.jieli.bluetooth.utils.JL_Log
import com.jieli.jl_audio_decode.exceptions.OpusException
import com.jieli.lib.audio.v2.JLAudioV2Codec
import com.jieli.lib.audio.v2.callback.OnStreamStateCallback
import com.jieli.lib.audio.v2.model.CodecParam
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue

/**
 * 帮助类
 */
class JLAudioV2DualCodecManager(private val dataSource: Int) {
    /**
     * The log tag combines the simple name of AITranslationImpl, or a literal fallback when that
     * name is null, with the data source, so logs from several managers can be told apart.
     */
    private val tag = "${AITranslationImpl::class.simpleName ?: "JLAudioV2Helper"}-dataSource:$dataSource"

    /**
     * Reports false when no decoder exists, which is the case before the first start and after
     * stop.
     */
    fun isDecoding(): Boolean {
        return jlaV2Decode?.isDecoding ?: false
    }

    fun isEncoding(): Boolean {
        return jlaV2Encode?.isEncoding ?: false
    }

    /**
     * The codec fields stay null until startJLAV2DeEnCode runs and are set back to null by
     * stopJLAV2DeEnCode.
     */
    private var jlaV2Decode: JLAudioV2Codec? = null
    private var onJlaV2DeCodeStreamStateCallback: OnJlaV2DeCodeStreamStateCallback? = null
    private var jlaV2Encode: JLAudioV2Codec? = null
    private var onJlaV2EnCodeStreamStateCallback: OnJlaV2EnCodeStreamStateCallback? = null


    /**
     * 开启采集的音频编码和播放的音频解码
     */
    fun startJLAV2DeEnCode(
        translationApi: IAITranslationApi,
        callback: AITranslationCallback?,
        decodeStreamCallbackListener: AITranslationImpl.OnDecodeStreamCallbackListener?,
        audioHandlerThread: HandlerThread,
        getTranslationId: () -> Long
    ) {
        // The same parameter object configures both the decode stream and the encode stream.
        val codecParam: CodecParam = CodecParam()
        codecParam.setBitRate(16000)
        codecParam.setFrameLenIdx(11)

        // A decoder left from an earlier start is reused. If construction throws, the field stays
        // null and every later decoder call here is skipped by the safe call.
        if (jlaV2Decode == null) {
            try {
                jlaV2Decode = JLAudioV2Codec()
            } catch (exception: RuntimeException) {
                exception.printStackTrace()
            }
        }
        // A new callback replaces the old one on every start, so its cache starts empty and its
        // running flag starts unset.
        onJlaV2DeCodeStreamStateCallback = OnJlaV2DeCodeStreamStateCallback(
            dataSource,
            translationApi,
            tag,
            callback,
            decodeStreamCallbackListener,
            getTranslationId
        )
        jlaV2Decode?.startDecodeStream(codecParam, onJlaV2DeCodeStreamStateCallback)



        if (jlaV2Encode == null) {
            try {
                jlaV2Encode = JLAudioV2Codec()
            } catch (exception: OpusException) {
                exception.printStackTrace()
            }
        }

        // The encode callback builds a Handler on the looper of audioHandlerThread, so that thread
        // must already be started.
        onJlaV2EnCodeStreamStateCallback = OnJlaV2EnCodeStreamStateCallback(
            audioHandlerThread,
            dataSource,
            translationApi = translationApi,
            tag,
            callback,
            getTranslationId,
        )

        jlaV2Encode?.startEncodeStream(codecParam, onJlaV2EnCodeStreamStateCallback)

    }

    /**
     * 关闭采集的音频编码和播放的音频解码
     */
    fun stopJLAV2DeEnCode() {
        JL_Log.e(tag, "exitTranslateMode退出走到了", "stopJLAV2DeEnCode" + dataSource)

        // The callbacks are cleared first, so any data the codecs emit while releasing is ignored
        // and any pending encoder flush is cancelled.
        onJlaV2DeCodeStreamStateCallback?.clear()
        onJlaV2EnCodeStreamStateCallback?.clear()
        jlaV2Decode?.release()
        jlaV2Decode = null
        jlaV2Encode?.release()
        jlaV2Encode = null
    }

    /**
     * 写入要解码的音频数据
     */
    fun writeDecodeData(decodeData: ByteArray) {
        // Does nothing before start or after stop, because the decoder is null then.
        jlaV2Decode?.writeDecodeData(decodeData)
    }

    /**
     * 写入要编码的音频数据
     */
    fun writeEncodeData(encodeData: ByteArray) {
        jlaV2Encode?.writeEncodeData(encodeData)
    }

    /**
     * 简单的OnStreamStateCallback空实现
     */
    open class OnSimpleStreamStateCallback : OnStreamStateCallback {
        override fun onStart() {
        }

        override fun onStop(msg: String?) {
        }

        override fun onStreamData(data: ByteArray?) {
        }

        override fun onError(code: Int, message: String?) {
        }

    }

    /**
     * JLAudio客户端解码回调处理
     */
    class OnJlaV2DeCodeStreamStateCallback(
        val dataSource: Int?,
        val translationApi: IAITranslationApi,
        val tag: String = "OnSimpleDeCodeStreamStateCallback",
        val callback: AITranslationCallback?,
        val decodeStreamCallbackListener: AITranslationImpl.OnDecodeStreamCallbackListener?,
        val getTranslationId: () -> Long
    ) : OnSimpleStreamStateCallback() {
        //数据缓存，凑够 dataCacheSize 个数据块后合并回调
        private val audioDataArray = Collections.synchronizedList(mutableListOf<ByteArray>())
        /**
         * Set only by onStart and cleared by clear, so output that arrives before the stream
         * starts or after stop is discarded.
         */
        private var isDecodeRunning = false
        /**
         * The number of chunks held before a merged buffer is emitted.
         */
        private var dataCacheSize = 4

        override fun onStart() {
            isDecodeRunning = true
            super.onStart()
        }

        override fun onStop(msg: String?) {
            super.onStop(msg)
            clear()
            // 结束
            JL_Log.e(
                tag,
                "exitTranslateMode退出走到了" + dataSource,
                "解码停止了"
            )
        }

        override fun onStreamData(data: ByteArray?) {
            //解码数据
            if (!translationApi.isWorking || !isDecodeRunning) {
                return
            }
            if (data != null) {
                // The first four chunks are only stored. The fifth chunk triggers emission of the
                // four stored ones, then becomes the first chunk of the next batch. For example,
                // chunks of 320 bytes each produce a 1280-byte buffer when the fifth chunk
                // arrives.
                if (audioDataArray.size < dataCacheSize) {
                    audioDataArray.add(data)
                } else {
                    var size = 0
                    audioDataArray.forEach {
                        size += it.size
                    }
                    val buffer = ByteArray(size)
                    var destPos = 0
                    audioDataArray.forEach {
                        System.arraycopy(it, 0, buffer, destPos, it.size)
                        destPos += it.size
                    }
                    decodeStreamCallbackListener?.onDecodedDataReceived(
                        buffer,
                        dataSource,
                    )
                    JL_Log.d(tag, "onDecodeStream", "data size : $destPos")
                    audioDataArray.clear()
                    // The incoming chunk starts the next batch instead of being lost.
                    audioDataArray.add(data)
                }
            }
        }

        override fun onError(code: Int, message: String?) {
            JL_Log.e(tag, "exitTranslateMode退出走到了" + dataSource, code.toString() + ", message : " + message)
            JL_Log.w(tag, "startTranslating", "Failed to decode data. code : $code, message : $message")
            // Errors are always logged but are reported to the callback only while translation is
            // active. A null message is sent as an empty string.
            if (!translationApi.isWorking) return
            JL_Log.e(tag, "exitTranslateMode退出走到了" + dataSource, "2222222")
            callback?.onTranslateError(getTranslationId.invoke(), code, message ?: "")
        }

        fun clear() {
            isDecodeRunning = false
            audioDataArray.clear()
        }
    }

    /**
     * JLAudio客户端编码回调处理
     */
    class OnJlaV2EnCodeStreamStateCallback(
        val audioHandlerThread: HandlerThread,
        val dataSource: Int,
        val translationApi: IAITranslationApi,
        val tag: String = "OnJlaV2EnCodeStreamStateCallback",
        val callback: AITranslationCallback?,
        val getTranslationId: () -> Long
    ) : OnSimpleStreamStateCallback() {
        /**
         * Holds encoded chunks between flushes. The codec callback fills it, and the handler
         * thread drains it.
         */
        private val dataCache = LinkedBlockingQueue<ByteArray>()
        private val audioHandler: Handler = Handler(audioHandlerThread.looper)
        private var isEncodeRunning = false


        /**
         * Wraps the encoded bytes as TTS audio data for the given source, tagged with the current
         * translation id.
         */
        private fun getJLAV2TranslationResult(dataSource: Int, encodeData: ByteArray): TranslationResult {
            return TranslationResult()
                .setId(getTranslationId.invoke())
                .setTranslationTTSData(AudioData(dataSource, 4, encodeData))
        }


        fun clear() {
            isEncodeRunning = false
            dataCache.clear()
            // Drops any pending delayed flush, so nothing queued before clear is reported
            // afterwards.
            audioHandler.removeCallbacksAndMessages(null)
        }

        override fun onStart() {
            isEncodeRunning = true
            super.onStart()
        }


        override fun onStop(msg: String?) {
            super.onStop(msg)
            clear()
            // 结束
            JL_Log.e(
                tag,
                "exitTranslateMode退出走到了" + dataSource,
                "编码停止了"
            )
        }

        override fun onStreamData(data: ByteArray?) {
            //编码数据

            if (data == null || !translationApi.isWorking || !isEncodeRunning) return

            try {
                dataCache.put(data)
                // Each new chunk cancels the pending flush and schedules another one. A flush
                // therefore runs only after 256 ms pass with no new encoded data. It then sends
                // everything queued so far as a single result.
                audioHandler.removeCallbacksAndMessages(null)
                // 延迟 256ms，把缓存的编码数据合并后一次性回调
                audioHandler.postDelayed({
                    JL_Log.d(tag, "slcOnStreamData", "执行了延迟数据")
                    ByteArrayOutputStream().also { baos ->
                        while (true) {

                            // poll returns null once the queue is empty, which ends the drain
                            // without blocking.
                            val pop = dataCache.poll()
                            if (pop == null)
                                break
                            baos.write(pop)
                        }

                        // An empty drain sends no result.
                        if (baos.size() != 0)
                            callback?.onTranslateResult(
                                getJLAV2TranslationResult(
                                    dataSource,
                                    baos.toByteArray()
                                )
                            )

                        baos.close()
                    }
                }, 256)
            } catch (e: InterruptedException) {
                e.printStackTrace();
            }

        }

    }
}
