/*
 * Runs one translation session over two codec families: startTranslating stores the
 * AITranslationCallback, picks the Opus or JLAudio V2 codecs from the mode's audio type, marks the
 * session working and bumps translationId. writeAudio routes incoming chunks by type and source to
 * a running decoder, and writeJLAV2Data feeds the JLAudio V2 encoders through a one-at-a-time
 * dispatcher. Decoded bytes go to the OnDecodeStreamCallbackListener, while errors and results go
 * to the callback tagged with translationId, which codec callbacks read through a lambda.
 * stopTranslating clears the working flag and session state, releases the Opus managers, stops the
 * JLAudio V2 managers and drops the callback.
 */
package com.pelvolin.bluetooth.manager

import android.bluetooth.BluetoothDevice
import android.os.HandlerThread

import com.jieli.bluetooth.bean.translation.AudioData
import com.jieli.bluetooth.bean.translation.TranslationMode
import com.jieli.bluetooth.bean.translation.TranslationResult
import com.jieli.bluetooth.interfaces.rcsp.translation.AITranslationCallback
import com.jieli.bluetooth.interfaces.rcsp.translation.IAITranslationApi
import com.jieli.bluetooth.utils.JL_Log
import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback
import com.jieli.jl_audio_decode.exceptions.OpusException
import com.jieli.jl_audio_decode.opus.OpusManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AITranslationImpl : IAITranslationApi {
    private val tag = AITranslationImpl::class.simpleName ?: "AITranslationImpl"
    private var jlaV2UpManager: JLAudioV2SingleCodecManager? = null
    private var jlaV2DownManager: JLAudioV2SingleCodecManager? = null
    private var opusEncode: OpusManager? = null
    private var opusDecode: OpusManager? = null
    /**
     * Incremented on each start and read lazily by codec callbacks, so the second session reports
     * id 2 even through objects built earlier.
     */
    var translationId = 0L
        private set
    private var callback: AITranslationCallback? = null

    private var lastAudioData: AudioData? = null
    private var bluetoothDevice: BluetoothDevice? = null
    private var isSendResult = false
    private var working = false
    private var decodeStreamCallbackListener: OnDecodeStreamCallbackListener? = null
    /**
     * Started in init and shared by both JLAudio V2 managers; nothing here quits it.
     */
    private val audioStreamHandlerThread = HandlerThread("AudioStreamHandlerThread")
    private var dataCount = 0
    /** One chunk at a time, in the order written, so the encoders get the audio in order. */
    private val jlaV2WriteDispatcher = Dispatchers.IO.limitedParallelism(1)

    init {
        audioStreamHandlerThread.start()
    }


    /**
     * Tags the raw bytes with the current translationId so the receiver can tie them to this
     * session.
     */
    private fun getOpusTranslationResult(bs: ByteArray): TranslationResult =
        TranslationResult()
            .setId(translationId)
            .setTranslationTTSData(AudioData(2, 2, bs))

    /**
     * The manager is created once and kept across sessions; if its constructor throws
     * OpusException it stays null and the safe call skips the start, so this direction does
     * nothing.
     */
    private fun startJLAV2DownDeEnCode() {
        if (jlaV2DownManager == null) {
            try {
                jlaV2DownManager = JLAudioV2SingleCodecManager(4)
            } catch (e: OpusException) {
                e.printStackTrace()
            }
        }
        jlaV2DownManager?.startJLAV2DeEnCode(
            this,
            callback,
            decodeStreamCallbackListener,
            audioStreamHandlerThread,
            { translationId })
    }

    private fun startJLAV2UpDeEnCode() {
        if (jlaV2UpManager == null) {
            try {
                jlaV2UpManager = JLAudioV2SingleCodecManager(3)
            } catch (e: OpusException) {
                e.printStackTrace()
            }
        }
        jlaV2UpManager?.startJLAV2DeEnCode(
            this,
            callback,
            decodeStreamCallbackListener,
            audioStreamHandlerThread,
            { translationId })
    }


    private fun startOpusDecode() {
        if (opusDecode == null) {
            try {
                opusDecode = OpusManager()
            } catch (e: OpusException) {
                e.printStackTrace()
            }
        }
        opusDecode?.startDecodeStream(
            OnOpusDecodeStreamCallback(
                null,
                this,
                tag,
                callback,
                decodeStreamCallbackListener,
                { translationId }))
    }

    /**
     * Only creates the encoder; unlike startOpusDecode, no stream is started here.
     */
    private fun startOpusEncode() {
        if (opusEncode == null) {
            try {
                opusEncode = OpusManager()
            } catch (e: OpusException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stops without releasing or nulling, so the next startTranslating reuses the same manager
     * instance.
     */
    fun stopJLAV2DownDeEnCode() {
        jlaV2DownManager?.stopJLAV2DeEnCode()
    }
    fun stopJLAV2UpDeEnCode() {
        jlaV2UpManager?.stopJLAV2DeEnCode()
    }

    private fun stopOpusDecode() {
        opusDecode?.let {
            it.stopDecodeStream()
            it.release()
        }
        opusDecode = null
    }

    private fun stopOpusEncode() {
        opusEncode?.release()
        opusEncode = null
    }

    /**
     * A chunk is dropped when its decoder is not running, for example a type 2 chunk after
     * stopTranslating, when opusDecode is null; other type and source values are ignored.
     */
    private fun writeDecodeData(data: AudioData) {
        if (data.type == 2) {
            if (opusDecode?.isDecodeStream == true) {
                opusDecode?.writeAudioStream(data.audioData)
            }
        } else if (data.type == 4) {
            if (data.source == 4) {
                if (jlaV2DownManager?.isDecoding == true)
                    jlaV2DownManager?.writeDecodeData(data.audioData)
            } else if (data.source == 3) {
                if (jlaV2UpManager?.isDecoding == true)
                    jlaV2UpManager?.writeDecodeData(data.audioData)
            }
        }
    }

    override fun isWorking(): Boolean = working

    fun setOnDecodeStreamCallbackListener(decodeStreamCallbackListener: OnDecodeStreamCallbackListener) {
        this.decodeStreamCallbackListener = decodeStreamCallbackListener
    }

    /**
     * An audio type other than 2 or 4 starts no codec, yet the session still becomes working and
     * translationId still increments.
     */
    override fun startTranslating(mode: TranslationMode, callback: AITranslationCallback) {
        this.callback = callback
        if (mode.audioType == 2) {
            startOpusDecode()
            startOpusEncode()
        } else if (mode.audioType == 4) {
            startJLAV2DownDeEnCode()
            startJLAV2UpDeEnCode()
        }
        working = true
        translationId++
        this.callback?.onStart()
    }

    override fun stopTranslating() {
        // Cleared first, so decode callbacks that arrive while the codecs shut down return early
        // on isWorking.
        working = false
        isSendResult = false
        dataCount = 0
        lastAudioData = null
        stopOpusDecode()
        stopOpusEncode()
        // Stopped here, not posted, so a start right after this cannot be undone by a late stop.
        stopJLAV2UpDeEnCode()
        stopJLAV2DownDeEnCode()
        callback?.onStop(0, "Stop Translating.")
        callback = null
    }

    override fun writeAudio(lastAudioData: AudioData) {
        // Kept only until stopTranslating resets it to null.
        this.lastAudioData = lastAudioData
        writeDecodeData(lastAudioData)
    }

    /**
     * The working check runs before launching and again inside the coroutine, because a stop can
     * land between the two; a null or unrecognised source goes to the down manager, as source 4
     * does.
     */
    fun writeJLAV2Data(dataSource: Int?, bs: ByteArray) {
        if (!working) return
        flowOf(bs).onEach {
            if (!working) return@onEach
            when (dataSource) {
                3 -> {
                    jlaV2UpManager?.writeEncodeData(it)
                }

                4 -> {
                    jlaV2DownManager?.writeEncodeData(it)
                }

                else -> {
                    jlaV2DownManager?.writeEncodeData(it)
                }
            }

        }.launchIn(CoroutineScope(jlaV2WriteDispatcher))
    }

    /**
     * Skips opusEncode and passes the bytes straight on as a TTS result; nothing is sent once stop
     * has cleared the callback.
     */
    fun writeOpusData(bs: ByteArray) {
        callback?.onTranslateResult(getOpusTranslationResult(bs))
    }

    /**
     * Holds the callback given at construction, so after stop nulls the outer field only the
     * isWorking guard keeps late events from reaching it.
     */
    class OnOpusDecodeStreamCallback(
        val dataSource: Int? = null,
        val translationApi: IAITranslationApi,
        val tag: String = "OnOpusDecodeStreamCallback",
        val callback: AITranslationCallback?,
        val decodeStreamCallbackListener: OnDecodeStreamCallbackListener?,
        val getTranslationId: () -> Long,
    ) : OnDecodeStreamCallback {

        override fun onDecodeStream(bs: ByteArray?) {
            if (!translationApi.isWorking) return
            // A null buffer is logged as size 0 and not forwarded.
            JL_Log.d(tag, "onDecodeStream", "data size : ${bs?.size ?: 0}")
            bs?.let {
                decodeStreamCallbackListener?.onDecodedDataReceived(bs)
            }
        }


        override fun onError(errorCode: Int, message: String?) {
            if (!translationApi.isWorking) return
            JL_Log.w(tag, "startTranslating", "Failed to decode data. code : $errorCode, message : $message")
            // A null message is reported as an empty string.
            callback?.onTranslateError(getTranslationId(), errorCode, message ?: "")
        }

        override fun onComplete(message: String?) {

        }

        override fun onStart() {

        }

    }

    interface OnDecodeStreamCallbackListener {
        /**
         * dataSource defaults to null; the Opus decode path passes only the bytes.
         */
        fun onDecodedDataReceived(data: ByteArray, dataSource: Int? = null)
    }
}
