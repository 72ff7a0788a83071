package com.example.spark_chain.tts;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.iflytek.sparkchain.core.tts.OnlineTTS;
import com.iflytek.sparkchain.core.tts.TTSCallbacks;

import io.flutter.plugin.common.MethodChannel;

/**
 * 语音合成: one online TTS engine; audio reaches Dart through TtsChannelCallbacks on the main thread.
 */
public class TTS {
    Handler mHandler = new Handler(Looper.getMainLooper());
    String mAue = "raw";

    private OnlineTTS mOnlineTTS;
    private int mDecode;
    private final AudioDataProcessor mAudioProcessor = new AudioDataProcessor();
    private final TTSCallbacks mTtsCallbacks = new TtsChannelCallbacks(this);

    /**
     * decode 0 keeps opus-wb frames (headers stripped), any other value has them decoded to PCM. Returns the
     * engine's start code.
     */
    public int start(MethodChannel channel, String vcn, String aue, int pitch, int speed, int volume, String text,
                     String tag, int decode) {
        if (mOnlineTTS == null) {
            mOnlineTTS = new OnlineTTS(vcn);
            mOnlineTTS.registerCallbacks(mTtsCallbacks);
        }
        mAue = aue;
        mDecode = decode;
        mAudioProcessor.reset();
        mOnlineTTS.vcn(vcn);
        mOnlineTTS.aue(aue);
        mOnlineTTS.pitch(pitch);
        mOnlineTTS.speed(speed);
        mOnlineTTS.volume(volume);
        return mOnlineTTS.aRun(text, new Pair<>(channel, tag));
    }

    public void stop() {
        if (mOnlineTTS != null) {
            mOnlineTTS.stop();
        }
    }

    static int getDecodeMode(TTS tts) {
        return tts.mDecode;
    }

    static AudioDataProcessor getAudioProcessor(TTS tts) {
        return tts.mAudioProcessor;
    }
}
