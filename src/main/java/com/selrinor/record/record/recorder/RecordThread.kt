/*
 * start() runs record() on a new thread and blocks on a latch until the microphone and output are
 * open or the attempt has failed. pause and resume only flip a flag that the read loop polls. stop
 * and cancel set flags and join the thread, so they return only after it has released the
 * microphone and closed or, for cancel, deleted the file. Amplitudes are written by the recording
 * thread and read by getAmplitude from the caller's thread.
 */
package com.selrinor.record.record.recorder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.selrinor.record.record.stream.RecorderRecordStreamHandler
import com.selrinor.record.record.stream.RecorderStateStreamHandler
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max

/**
 * Reads 16-bit PCM from the microphone on its own thread: to a file ([path], WAV or raw PCM) or, with no path, as
 * chunks to the record stream. States and errors go to the state stream.
 */
class RecordThread(
    private val path: String?,
    private val encoder: String,
    private val sampleRate: Int,
    private val numChannels: Int,
    private val recordStreamHandler: RecorderRecordStreamHandler,
    private val stateStreamHandler: RecorderStateStreamHandler
) {
    @Volatile var isRecording = false
        private set
    @Volatile var isPaused = false
        private set
    @Volatile private var stopRequested = false
    @Volatile private var canceled = false
    @Volatile private var amplitude = -160.0
    @Volatile private var maxAmplitude = -160.0
    private var startError: Exception? = null
    private var thread: Thread? = null

    /** Returns once the microphone records, or throws why it could not start. */
    fun start() {
        val latch = CountDownLatch(1)
        thread = Thread({ runRecording(this, latch) }, "RecordThread").apply { start() }
        latch.await()
        startError?.let { throw it }
    }

    fun pause() {
        if (isRecording && !isPaused) {
            isPaused = true
            stateStreamHandler.sendStateEvent(RecorderStateStreamHandler.PAUSE)
        }
    }

    fun resume() {
        if (isRecording && isPaused) {
            isPaused = false
            stateStreamHandler.sendStateEvent(RecorderStateStreamHandler.RECORD)
        }
    }

    /** Ends the recording and answers its file path (null for a stream). */
    fun stop(): String? {
        stopRequested = true
        // Joining makes stop wait until the loop has ended and the finally block has run.
        thread?.join()
        return path
    }

    /** Ends the recording and deletes its file. */
    fun cancel() {
        canceled = true
        stop()
    }

    fun getAmplitude(): Map<String, Double> = mapOf("current" to amplitude, "max" to maxAmplitude)

    private fun record(latch: CountDownLatch) {
        val channelConfig = if (numChannels == 1) AudioFormat.CHANNEL_IN_MONO else AudioFormat.CHANNEL_IN_STEREO
        // A negative or zero minimum buffer size means the device rejects this rate and channel
        // count. Any channel count other than 1 records in stereo.
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT)
        val audioRecord: AudioRecord
        var out: RandomAccessFile? = null
        try {
            if (bufferSize <= 0) throw IllegalArgumentException("Unsupported format: $sampleRate Hz, $numChannels channels.")
            audioRecord = AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2)
            if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release()
                throw IllegalStateException("AudioRecord initialization failed.")
            }
            if (path != null) {
                out = RandomAccessFile(path, "rw")
                out.setLength(0)
                // WAV reserves 44 zero bytes, which are overwritten with the real header once the
                // data size is known.
                if (encoder == WAV) out.write(ByteArray(WAV_HEADER_SIZE))
            }
            audioRecord.startRecording()
        } catch (e: Exception) {
            out?.close()
            startError = e
            latch.countDown()
            return
        }
        isRecording = true
        stateStreamHandler.sendStateEvent(RecorderStateStreamHandler.RECORD)
        // The latch opens only after isRecording is set and RECORD is sent, so start() returns
        // with the thread already recording.
        latch.countDown()

        val buffer = ByteArray(bufferSize)
        var dataSize = 0L
        try {
            while (!stopRequested) {
                // While paused, no read is made and the loop sleeps 10 ms per turn until resumed
                // or stopped, so paused time adds no data.
                val n = if (isPaused) 0 else audioRecord.read(buffer, 0, buffer.size)
                if (n < 0) throw IllegalStateException("AudioRecord read failed: $n")
                if (n == 0) {
                    Thread.sleep(10)
                    continue
                }
                updateAmplitude(buffer, n)
                if (out != null) out.write(buffer, 0, n) else recordStreamHandler.sendRecordChunkEvent(buffer.copyOf(n))
                dataSize += n
            }
            // Rewrites the reserved header after the loop ends on a stop request.
            if (out != null && encoder == WAV) {
                out.seek(0)
                out.write(wavHeader(dataSize))
            }
        } catch (e: Exception) {
            stateStreamHandler.sendStateErrorEvent(e)
        } finally {
            audioRecord.stop()
            audioRecord.release()
            out?.close()
            // Runs after the file is closed, so cancel removes the whole output; a stream has no
            // path and deletes nothing.
            if (canceled && path != null) File(path).delete()
            isRecording = false
            isPaused = false
            stateStreamHandler.sendStateEvent(RecorderStateStreamHandler.STOP)
        }
    }

    private fun updateAmplitude(buffer: ByteArray, length: Int) {
        var peak = 0
        var i = 0
        while (i + 1 < length) {
            // Each sample is little-endian: the low byte is unsigned and the high byte keeps its
            // sign. For bytes 0x00 0xC0 the sample is -16384.
            val sample = (buffer[i].toInt() and 0xFF) or (buffer[i + 1].toInt() shl 8)
            peak = max(peak, abs(sample))
            i += 2
        }
        // The value is the peak in dBFS: 16384 gives 20 * log10(0.5), about -6.0, and full scale
        // 32768 gives 0. Silence is pinned to -160, and maxAmplitude keeps the loudest buffer
        // since start.
        amplitude = if (peak == 0) -160.0 else 20 * log10(peak / 32768.0)
        maxAmplitude = max(maxAmplitude, amplitude)
    }

    private fun wavHeader(dataSize: Long): ByteArray {
        // For example, 44100 Hz stereo gives 176400 bytes a second and a block of 4 bytes. The
        // RIFF size is dataSize plus 36, which is the header's 44 bytes less the first 8.
        val byteRate = sampleRate * numChannels * 2
        return ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt((dataSize + 36).toInt()).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(numChannels.toShort())
            .putInt(sampleRate).putInt(byteRate).putShort((numChannels * 2).toShort()).putShort(16)
            .put("data".toByteArray()).putInt(dataSize.toInt())
            .array()
    }

    companion object {
        const val WAV = "wav"
        const val PCM16 = "pcm16bits"
        private const val WAV_HEADER_SIZE = 44

        @JvmStatic
        fun runRecording(thread: RecordThread, latch: CountDownLatch) {
            thread.record(latch)
        }
    }
}
