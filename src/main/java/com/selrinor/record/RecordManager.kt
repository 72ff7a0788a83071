/*
 * Registers a Flutter plugin that serves two method channels: one handled by MethodCallHandlerImpl
 * with a PermissionManager, and one that streams 16-bit PCM audio through an AudioTrack. Attaching
 * to the engine creates both handlers and detaching tears them down, while activity attach and
 * detach pass the current Activity and the permission-result listener to the PermissionManager. In
 * the PCM handler, control calls run one at a time on a worker HandlerThread and reply on the main
 * thread, while feed queues byte chunks directly from the main thread. A playback thread drains
 * that queue into the AudioTrack and asks Dart for more data through OnFeedSamples once the queued
 * frames fall to the feed threshold. The volatile flags are the state these three threads share,
 * and feed is accepted only after setup and startplay.
 */
package com.selrinor.record

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import com.selrinor.record.methodcall.MethodCallHandlerImpl
import com.selrinor.record.permission.PermissionManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.min

/**
 * Holds the channel, the handlers and the activity binding. They are created in startPlugin and
 * released in stopPlugin or onDetachedFromActivity.
 */
class RecordManager: FlutterPlugin, ActivityAware {
    private var permissionManager: PermissionManager? = null
    private var methodChannel: MethodChannel? = null
    private var callHandler: MethodCallHandlerImpl? = null
    private var activityBinding: ActivityPluginBinding? = null
    private var pcmSoundPlugin: PcmSoundPlugin? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        startPlugin(binding)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding

        // The permission manager exists only after engine attach. It needs the Activity to request
        // permissions and the binding to receive their results.
        permissionManager?.let { manager ->
            // Manage Activity state
            manager.setActivity(binding.activity)
            activityBinding?.addRequestPermissionsResultListener(manager)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        stopPlugin()
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Detaching first removes the listener from any binding still held, so the manager is
        // never registered twice.
        onDetachedFromActivity()
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        permissionManager?.let { manager ->
            // Manage Activity state
            manager.setActivity(null)
            // This uses the binding held before it is cleared below, so the listener is removed
            // from the same binding it was added to.
            activityBinding?.removeRequestPermissionsResultListener(manager)
        }
        activityBinding = null
    }

    private fun startPlugin(binding: FlutterPlugin.FlutterPluginBinding) {
        permissionManager = PermissionManager()
        // Both the call handler and the PCM plugin get the application context rather than the
        // Activity, so they do not depend on activity recreation.
        callHandler = MethodCallHandlerImpl(permissionManager!!, binding.getBinaryMessenger(), binding.getApplicationContext())
        methodChannel = MethodChannel(binding.getBinaryMessenger(), MESSAGES_CHANNEL)
        methodChannel?.setMethodCallHandler(callHandler)

        // Initialize PCM Sound Plugin
        pcmSoundPlugin = PcmSoundPlugin(binding.getApplicationContext(), binding.getBinaryMessenger())
    }

    private fun stopPlugin() {
        // The handler is unregistered before dispose, so no further call reaches a disposed
        // handler.
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        callHandler?.dispose()
        callHandler = null

        // Cleanup PCM Sound Plugin
        pcmSoundPlugin?.cleanup()
        pcmSoundPlugin = null
    }

    companion object {
        const val MESSAGES_CHANNEL = "com.selrinor.record/messages"
    }

    // PcmSound plugin for flutter_pcm_sound package
    enum class LogLevel {
        NONE,
        ERROR,
        STANDARD,
        VERBOSE,
    }

    inner class PcmSoundPlugin(
        private val applicationContext: Context,
        messenger: BinaryMessenger
    ) : MethodChannel.MethodCallHandler {
        private var isDebug = false
        private val CHANNEL_NAME = "flutter_pcm_sound/methods"
        /**
         * Feed splits buffers into chunks of this many bytes. The playback loop checks the feed
         * threshold after writing each chunk, so smaller chunks make that check finer.
         */
        private val MAX_BYTES_PER_CHUNK = 200
        private val mMethodChannel: MethodChannel = MethodChannel(messenger, CHANNEL_NAME)
        /**
         * Replies and OnFeedSamples are posted here because Flutter channel calls must run on the
         * platform thread, while the work finishes on the worker or playback thread.
         */
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        /**
         * The threshold is measured in frames and compared with remainingFrames. setFeedThreshold
         * falls back to 8000 when its argument is missing.
         */
        private var mFeedThreshold: Long = 8000
        /**
         * This runs on the worker thread, so the 100 ms sleeps delay only later queued tasks.
         * Source 2 is treated as 1 and 3 as 0. Source 0 routes audio to the speaker in
         * communication mode, 1 and -1 return to normal mode with the speaker off, and any other
         * value, including a missing one, changes nothing.
         */
        private fun applyAudioSource(call: MethodCall, plugin: PcmSoundPlugin) {
            val sourceArg = call.argument<Int>("source")
            val baseSource = when (sourceArg) {
                2 -> 1
                3 -> 0
                else -> sourceArg
            }
            when (baseSource) {
                0 -> {
                    plugin.audioManager?.apply {
                        mode = AudioManager.MODE_IN_COMMUNICATION
                        isSpeakerphoneOn = true
                        // If the speakerphone did not turn on, the mode is set again, then after a
                        // 100 ms wait it retries once.
                        if (!isSpeakerphoneOn) {
                            mode = AudioManager.MODE_IN_COMMUNICATION
                            SystemClock.sleep(100)
                            isSpeakerphoneOn = true
                        }
                    }
                }
                1 -> {
                    plugin.audioManager?.apply {
                        mode = AudioManager.MODE_NORMAL
                        isSpeakerphoneOn = false
                        // If the speakerphone is still on, the mode is set again, then after a 100
                        // ms wait it retries once.
                        if (isSpeakerphoneOn) {
                            mode = AudioManager.MODE_NORMAL
                            SystemClock.sleep(100)
                            isSpeakerphoneOn = false
                        }
                    }
                }
                -1 -> {
                    plugin.audioManager?.apply {
                        mode = AudioManager.MODE_NORMAL
                        isSpeakerphoneOn = false
                    }
                }
                else -> {
                }
            }
        }

        /**
         * The task runs on the calling thread and the reply is posted to the main thread. The
         * narrower exception types are caught first so they map to INVALID_ARGUMENT and
         * STATE_ERROR before the generic ASYNC_ERROR.
         */
        private fun runAsyncTaskWithResult(
            task: () -> Any?,
            plugin: PcmSoundPlugin,
            result: MethodChannel.Result
        ) {
            try {
                val r = task()
                plugin.mainThreadHandler.post { replySuccess(result, r) }
            } catch (e: IllegalArgumentException) {
                plugin.mainThreadHandler.post { replyArgumentErrorWithResult(result, e) }
            } catch (e: IllegalStateException) {
                plugin.mainThreadHandler.post { replyStateErrorWithResult(result, e) }
            } catch (e: Exception) {
                plugin.mainThreadHandler.post { replyAsyncErrorWithResult(result, e) }
            }
        }

        /**
         * This works like runAsyncTaskWithResult but replies true on success, which is the reply
         * for each control call sent through executeAsyncTask.
         */
        private fun runAsyncTask(
            task: () -> Unit,
            plugin: PcmSoundPlugin,
            result: MethodChannel.Result
        ) {
            try {
                task()
                plugin.mainThreadHandler.post { replyTrue(result) }
            } catch (e: IllegalArgumentException) {
                plugin.mainThreadHandler.post { replyArgumentError(result, e) }
            } catch (e: IllegalStateException) {
                plugin.mainThreadHandler.post { replyStateError(result, e) }
            } catch (e: Exception) {
                plugin.mainThreadHandler.post { replyAsyncError(result, e) }
            }
        }

        /**
         * Queued bytes become frames at 2 bytes per 16-bit sample per channel. For example, 12000
         * stereo bytes give 12000 / 4 = 3000 frames. It counts remaining(), so each view made by
         * split counts only its own bytes.
         */
        private fun remainingFrames(): Long {
            var totalBytes: Long = 0
            for (sample in mSamples) {
                totalBytes += sample.remaining()
            }
            return totalBytes / (mNumChannels * 2)
        }

        private var audioManager: AudioManager? = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        private var mAudioTrack: AudioTrack? = null
        /**
         * Feed fills this queue on the main thread and the playback thread drains it. take()
         * blocks the playback thread while the queue is empty.
         */
        private val mSamples: LinkedBlockingQueue<ByteBuffer> = LinkedBlockingQueue()
        @Volatile private var mDidSetup = false
        @Volatile private var playing = false
        @Volatile private var mShouldCleanup = false
        /**
         * The flag is set when a feed request is posted and cleared by each feed, so at most one
         * OnFeedSamples is sent between feeds.
         */
        @Volatile private var mDidInvokeFeedCallback = false
        private var mNumChannels = 0
        private var mMinBufferSize = 0
        private var playbackThread: Thread? = null
        private var fileOutStream: FileOutputStream? = null
        private var mLogLevel: LogLevel = LogLevel.VERBOSE
        /**
         * The worker has a single looper thread, so control tasks run strictly in the order they
         * were posted.
         */
        private val workerThread: HandlerThread = HandlerThread("PcmSoundWorkerThread").apply { start() }
        private val workerHandler = Handler(workerThread.looper)

        init {
            mMethodChannel.setMethodCallHandler(this)
        }

        /**
         * The interrupt wakes the playback thread if it is blocked in take(). join then waits
         * until the loop has seen mShouldCleanup and released the AudioTrack, so a later setup
         * finds mAudioTrack null and builds a new track. mShouldCleanup stays true until the next
         * setup clears it.
         */
        fun cleanup(quitWorker: Boolean = true) {
            val t = playbackThread
            if (t != null) {
                mShouldCleanup = true
                t.interrupt()
                try {
                    t.join()
                } catch (e: InterruptedException) {
                    // Restores the caller's interrupt flag because join was cut short.
                    Thread.currentThread().interrupt()
                }
                playbackThread = null
                mDidSetup = false
            }
            // quitSafely lets tasks already queued on the worker finish before its looper stops.
            // Dart's release keeps the worker, so later calls still run and answer.
            if (quitWorker) try { workerThread.quitSafely() } catch (e: Exception) {}
        }

        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            try {
                when (call.method) {
                    "setLogLevel" -> {
                        // Accepted but has no effect
                        result.success(true)
                    }

                    "setup" -> {
                        executeAsyncTask({ setupAudioTrack(call, this) }, result)
                    }

                    "feed" -> {
                        // Worker tasks write these flags, so a feed sent before its setup or
                        // startplay task has finished is rejected.
                        if (!mDidSetup) {
                            result.error("Setup", "must call setup first", null); return
                        }
                        if (!playing) {
                            result.error("play", "must call play first", null); return
                        }
                        val data = call.argument<ByteArray>("buffer")
                        if (data == null || data.isEmpty()) {
                            result.error(
                                "InvalidArguments",
                                "buffer is required and cannot be empty",
                                null
                            ); return
                        }

                        // Each chunk holds at most MAX_BYTES_PER_CHUNK bytes and wraps the
                        // caller's array without copying it. For example, a 450-byte buffer is
                        // queued as 200, 200 and 50 bytes.
                        val chunks = split(data, MAX_BYTES_PER_CHUNK)
                        for (chunk in chunks) mSamples.put(chunk)
                        // Re-arms the low-buffer callback for the playback loop.
                        mDidInvokeFeedCallback = false
                        result.success(true)
                    }

                    "startplay" -> {
                        executeAsyncTask({ startAudioTrack(this) }, result)
                    }

                    "stopplay" -> {
                        // stopplay keeps the queued chunks, while clear below also discards them.
                        executeAsyncTask({ pauseAudioTrack(this) }, result)
                    }

                    "clear" -> {
                        executeAsyncTask({ stopAudioTrack(this) }, result)
                    }

                    "release" -> {
                        // Queued after any pending setup, so that setup's track is released too.
                        executeAsyncTask({ cleanup(false) }, result)
                    }

                    "setFeedThreshold" -> {
                        // Any number type from Dart is accepted and converted to Long.
                        val threshold = call.argument<Number>("feed_threshold")
                        mFeedThreshold = threshold?.toLong() ?: 8000L
                        result.success(true)
                    }

                    "source" -> {
                        executeAsyncTask({ applyAudioSource(call, this) }, result)
                    }

                    else -> result.notImplemented()
                }
            } catch (e: Exception) {
                // This catches only exceptions thrown here on the main thread. Failures inside
                // worker tasks are answered by runAsyncTask.
                result.error("androidException", e.toString(), e.stackTraceToString())
            }
        }

        private fun executeAsyncTask(function: () -> Unit, result: MethodChannel.Result) {
            // The task runs on the worker thread, and runAsyncTask then posts its reply to the
            // main thread.
            workerHandler.post { runAsyncTask(function, this, result) }
        }

        private fun executeAsyncTaskWithResult(function: () -> Any?, result: MethodChannel.Result) {
            workerHandler.post { runAsyncTaskWithResult(function, this, result) }
        }

        /**
         * Each error helper uses a fixed code and falls back to a generic message when the
         * exception has none.
         */
        private fun replyAsyncError(result: MethodChannel.Result, e: Exception) {
            result.error("ASYNC_ERROR", e.message ?: "Unknown error", null)
        }

        private fun replyStateErrorWithResult(result: MethodChannel.Result, e: IllegalStateException) {
            result.error("STATE_ERROR", e.message ?: "Invalid state", null)
        }

        private fun replyArgumentErrorWithResult(
            result: MethodChannel.Result,
            e: IllegalArgumentException
        ) {
            result.error("INVALID_ARGUMENT", e.message ?: "Invalid argument", null)
        }

        private fun replyAsyncErrorWithResult(result: MethodChannel.Result, e: Exception) {
            result.error("ASYNC_ERROR", e.message ?: "Unknown error", null)
        }

        private fun replySuccess(result: MethodChannel.Result, value: Any?) {
            result.success(value)
        }

        private fun replyTrue(result: MethodChannel.Result) {
            result.success(true)
        }

        private fun replyStateError(result: MethodChannel.Result, e: IllegalStateException) {
            result.error("STATE_ERROR", e.message ?: "Invalid state", null)
        }

        private fun replyArgumentError(result: MethodChannel.Result, e: IllegalArgumentException) {
            result.error("INVALID_ARGUMENT", e.message ?: "Invalid argument", null)
        }

        /**
         * The channel count is stored even when a track already exists, and in that case nothing
         * else changes. Two channels select stereo and any other count mono. The new stream-mode
         * track uses the minimum buffer size for the format. A failed build is released and
         * reported as STATE_ERROR through runAsyncTask.
         */
        private fun setupAudioTrack(call: MethodCall, plugin: PcmSoundPlugin) {
            val sampleRate = call.argument<Int>("sample_rate")
            val numChannels = call.argument<Int>("num_channels")
            if (sampleRate == null || numChannels == null) {
                throw IllegalArgumentException("sample_rate and num_channels are required.")
            }
            plugin.mNumChannels = numChannels
            if (plugin.mAudioTrack != null) return
            val channelConfig = if (numChannels == 2) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
            plugin.mMinBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT)
            if (plugin.mMinBufferSize == AudioTrack.ERROR || plugin.mMinBufferSize == AudioTrack.ERROR_BAD_VALUE) {
                throw IllegalStateException("Invalid buffer size.")
            }
            val attrs = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            val format = AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(sampleRate).setChannelMask(channelConfig).build()
            plugin.mAudioTrack = AudioTrack.Builder().setAudioAttributes(attrs).setAudioFormat(format).setBufferSizeInBytes(plugin.mMinBufferSize).setTransferMode(AudioTrack.MODE_STREAM).build()
            if (plugin.mAudioTrack == null || plugin.mAudioTrack?.state != AudioTrack.STATE_INITIALIZED) {
                plugin.mAudioTrack?.release()
                plugin.mAudioTrack = null
                throw IllegalStateException("AudioTrack initialization failed.")
            }
            // Drops data left from any earlier track and resets the flags before the new playback
            // thread starts reading them.
            plugin.mSamples.clear()
            plugin.mDidInvokeFeedCallback = false
            plugin.mShouldCleanup = false
            val t = Thread({ plugin.playbackThreadLoop() }, "PCMPlaybackThread")
            // The thread runs at the highest Java priority, and its loop also raises it to the
            // Android audio priority.
            t.priority = Thread.MAX_PRIORITY
            t.start()
            plugin.playbackThread = t
            if (plugin.isDebug) {
                // When isDebug is set, every written chunk is also copied to a .pcm file in the
                // app's files directory. A failure to open that file is only logged.
                try {
                    val location = "${plugin.applicationContext.filesDir.absolutePath}flutter_pcm_${System.currentTimeMillis()}.pcm"
                    plugin.fileOutStream = FileOutputStream(location)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // This is set last, so feed accepts data only once the track and its thread exist.
            plugin.mDidSetup = true
        }

        private fun startAudioTrack(plugin: PcmSoundPlugin) {
            plugin.mAudioTrack?.play()
            // The playback loop writes only while playing is true, so this also starts draining
            // the queue.
            plugin.playing = true
        }

        private fun stopAudioTrack(plugin: PcmSoundPlugin) {
            plugin.mAudioTrack?.stop()
            plugin.playing = false
            plugin.mSamples.clear()
        }

        private fun pauseAudioTrack(plugin: PcmSoundPlugin) {
            // Unlike stopAudioTrack, this leaves mSamples intact, so the queued data plays after
            // the next startplay.
            plugin.mAudioTrack?.stop()
            plugin.playing = false
        }

        /**
         * This runs on the main thread, so remaining_frames is counted when the callback is sent
         * and may be lower than when it was scheduled.
         */
        private fun invokeFeedCallback() {
            val remaining = remainingFrames()
            val args: MutableMap<String, Any> = HashMap()
            args["remaining_frames"] = remaining
            mMethodChannel.invokeMethod("OnFeedSamples", args)
        }

        private fun playbackThreadLoop() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO)
            // While paused, the loop polls every 10 ms instead of blocking, so it keeps checking
            // mShouldCleanup. While playing, take() waits for a chunk, and an interrupt from
            // cleanup ends that wait.
            while (!mShouldCleanup) {
                if (!playing) {
                    SystemClock.sleep(10); continue
                }
                val bb: ByteBuffer
                try {
                    bb = mSamples.take()
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    // SystemClock.sleep ignores the restored interrupt flag, so it still pauses 5
                    // ms before the loop checks mShouldCleanup again.
                    SystemClock.sleep(5)
                    continue
                }
                val buf = ByteArray(bb.remaining())
                bb.get(buf)
                // A byte-array write to a stream-mode track blocks until the chunk is accepted,
                // which paces the loop to the playback rate.
                mAudioTrack?.write(buf, 0, buf.size)
                if (isDebug) {
                    try {
                        fileOutStream?.write(buf, 0, buf.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Example: with threshold 8000 and mono audio, 15000 bytes left after a write make
                // 7500 frames, which is at most 8000. So one OnFeedSamples is posted, and later
                // ones wait until feed clears the flag.
                if (remainingFrames() <= mFeedThreshold && !mDidInvokeFeedCallback) {
                    mDidInvokeFeedCallback = true
                    mainThreadHandler.post { invokeFeedCallback() }
                }
            }
            // The track is stopped, flushed and released on this thread after the loop ends, which
            // is what cleanup waits for in join.
            mAudioTrack?.stop(); mAudioTrack?.flush(); mAudioTrack?.release(); mAudioTrack = null
        }

        /**
         * Each buffer is a view of the input with its position at the offset and its limit at
         * offset plus length, so remaining() gives that chunk's size. An empty input yields an
         * empty list.
         */
        private fun split(input: ByteArray, chunk: Int): List<ByteBuffer> {
            val out: MutableList<ByteBuffer> = ArrayList()
            var off = 0
            val len = input.size
            while (off < len) {
                val l = min(len - off, chunk)
                out.add(ByteBuffer.wrap(input, off, l))
                off += l
            }
            return out
        }
    }
}
