/*
 * Drives the RTASR real-time transcription engine and reports through a Flutter channel. initRtAsr
 * must run first, because start and write use the engine directly. start stops any prior session,
 * enables translation when a target language is given, sets the language and VAD, stores the
 * channel and starts. Engine output goes through RtAsrChannelCallbacks, while write failures are
 * posted here as RtAsrCallbackTask action 2, which calls notifyFlutterRtAsrError.
 */
package com.example.spark_chain.rtasr;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * 实时语音转写
 */
public class RtAsr {
    private final static String TAG = "AI_LOG";

    /**
     * Identical to stop: both call the engine's stop.
     */
    public void commit()
    {
        if(null != mRTASR)
        {
            mRTASR.stop();
        }
    }

    public void initRtAsr()
    {
        mRTASR = new RTASR("YOUR_RTASR_API_KEY");
        mRTASR.registerCallbacks(mRtAsrCallbacks);
    }

    /**
     * start RtAsr, it returns the result via flutter channel
     * @param lang 语种
     * @param mTargetLang 目标语言，默认空
     */
    public int start(MethodChannel flutterChannel,String lang,String mTargetLang,String mTransStrategy)
    {
        stop();
        // Translation settings are applied only for a non-empty target language.
        if(!TextUtils.isEmpty(mTargetLang)){
            mRTASR.transType("normal");
            mRTASR.transStrategy(2);
            mRTASR.targetLang(mTargetLang);
        }
        mRTASR.lang(lang);
        mRTASR.vadMdn(2);
        this.flutterChannel = flutterChannel;
        // The channel is passed as the engine's user tag, and RtAsrChannelCallbacks receives it as usrTag.
        return  mRTASR.start(flutterChannel);
    }

    public void stop()
    {
        if(null != mRTASR)
        {
            mRTASR.stop();
        }
    }


    public  void  write (byte[] data)
    {
        int ret;
        // A copy is written, so the caller may reuse its buffer.
        ret = mRTASR.write(data.clone());
        // A nonzero return is reported only when start has stored a channel; otherwise it is
        // ignored.
        if(ret != 0 && flutterChannel != null)
        {
            HashMap params = new HashMap();
            params.put("code", ret);
            params.put("msg", "rtasr write error");
            params.put("sid", "");
            params.put("type","error");
            params.put("userTag", "");
            mHandler.post(new RtAsrCallbackTask(this, params, 2));
        }
    }

    Handler mHandler= new Handler(Looper.getMainLooper());

    private RTASR mRTASR;
    private MethodChannel flutterChannel;
    /**
     * Created with the field, but only registered with the engine in initRtAsr.
     */
    RTASRCallbacks mRtAsrCallbacks = new RtAsrChannelCallbacks(this);

    public static void notifyFlutterRtAsrError(RtAsr asr, HashMap params) {
        asr.sendRtAsrError(params);
    }

    /**
     * Lets RtAsrChannelCallbacks read the channel at delivery time.
     */
    public static MethodChannel getFlutterChannel(RtAsr asr) {
        return asr.flutterChannel;
    }

    private void sendRtAsrError(HashMap params) {
        flutterChannel.invokeMethod("onRtAsrError",params);
    }

}
