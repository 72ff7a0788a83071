// Stand-in for the JieLi JLA-V2 audio codec (vendor AAR, not served by any registry). The vendor's codec is not to be
// had, so this one encodes and decodes with Opus (the served concentus codec, through com.pelvolin.voice.OpusCodec)
// at CodecParam's sample rate, bit rate, channels and frame length (FRAME_LEN_ARRAY[frameLenIdx] samples); a
// frame length Opus cannot take (not 2.5, 5, 10, 20, 40 or 60 ms) is refused with ERR_INVALID_PARAM. Encoded
// data is packets each led by its 2-byte big-endian length; decoded data is 16-bit little-endian PCM, one frame
// per onStreamData.
package com.jieli.lib.audio.v2;

import com.jieli.lib.audio.v2.callback.OnStreamStateCallback;
import com.jieli.lib.audio.v2.constant.ErrorCode;
import com.jieli.lib.audio.v2.model.CodecParam;
import com.pelvolin.voice.OpusCodec;

import io.github.jaredmdobson.concentus.OpusException;

public class JLAudioV2Codec {
    private OnStreamStateCallback decodeCallback;
    private OnStreamStateCallback encodeCallback;
    private OpusCodec decoder;
    private OpusCodec encoder;
    private int frameBytes;

    public synchronized boolean isDecoding() { return decodeCallback != null; }

    public synchronized boolean isEncoding() { return encodeCallback != null; }

    private static OpusCodec codec(CodecParam param, OnStreamStateCallback callback) {
        try {
            int idx = param.getFrameLenIdx();
            if (idx < 0 || idx >= CodecParam.FRAME_LEN_ARRAY.length) throw new OpusException("frame length index " + idx);
            return new OpusCodec((int) param.getSampleRate(), param.getChannel(), CodecParam.FRAME_LEN_ARRAY[idx],
                    (int) param.getBitRate());
        } catch (OpusException | RuntimeException e) {
            if (callback != null) callback.onError(ErrorCode.ERR_INVALID_PARAM, param + ": " + e.getMessage());
            return null;
        }
    }

    public synchronized void startDecodeStream(CodecParam param, OnStreamStateCallback callback) {
        decoder = codec(param, callback);
        if (decoder == null) return;
        frameBytes = CodecParam.FRAME_LEN_ARRAY[param.getFrameLenIdx()] * param.getChannel() * 2;
        decodeCallback = callback;
        if (callback != null) callback.onStart();
    }

    public synchronized void startEncodeStream(CodecParam param, OnStreamStateCallback callback) {
        encoder = codec(param, callback);
        if (encoder == null) return;
        encodeCallback = callback;
        if (callback != null) callback.onStart();
    }

    public synchronized void writeDecodeData(byte[] data) {
        if (decodeCallback == null || data == null) return;
        try {
            byte[] pcm = decoder.decode(data, false);
            for (int i = 0; i < pcm.length; i += frameBytes) {
                decodeCallback.onStreamData(java.util.Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + frameBytes)));
            }
        } catch (OpusException | RuntimeException e) {
            decodeCallback.onError(ErrorCode.ERR_WRONG_DATA, ErrorCode.printErrorCode(ErrorCode.ERR_WRONG_DATA) + " " + e.getMessage());
        }
    }

    /** PCM short of a frame waits for the next write. */
    public synchronized void writeEncodeData(byte[] data) {
        if (encodeCallback == null || data == null) return;
        try {
            byte[] packets = encoder.encode(data, false);
            if (packets.length > 0) encodeCallback.onStreamData(packets);
        } catch (OpusException | RuntimeException e) {
            encodeCallback.onError(ErrorCode.ERR_WRONG_DATA, ErrorCode.printErrorCode(ErrorCode.ERR_WRONG_DATA) + " " + e.getMessage());
        }
    }

    public synchronized void release() {
        OnStreamStateCallback d = decodeCallback;
        OnStreamStateCallback e = encodeCallback;
        decodeCallback = null;
        encodeCallback = null;
        decoder = null;
        encoder = null;
        if (d != null) d.onStop("released");
        if (e != null && e != d) e.onStop("released");
    }
}
