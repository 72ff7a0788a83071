package com.example.spark_chain.itrans;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.iflytek.sparkchain.core.its.ITS;
import com.iflytek.sparkchain.core.its.ITSCallbacks;
import com.iflytek.sparkchain.core.its.TransType;

import io.flutter.plugin.common.MethodChannel;

/**
 * 文本翻译: one ITS engine of the given type; results reach Dart through TranslateChannelCallbacks on the main
 * thread.
 */
public class Translate {
    Handler mHandler = new Handler(Looper.getMainLooper());
    boolean isrun = false;

    private ITS mIts;
    private final ITSCallbacks mItsCallbacks = new TranslateChannelCallbacks(this);

    public void init(TransType type) {
        mIts = new ITS(type);
        mIts.registerCallbacks(mItsCallbacks);
    }

    /**
     * The channel and userinfo travel as the engine's context, so TranslateChannelCallbacks answers on this channel
     * with userinfo.
     */
    public int start(MethodChannel channel, String from, String to, String text, Object userinfo) {
        mIts.fromlanguage(from);
        mIts.tolanguage(to);
        isrun = true;
        return mIts.arun(text, new Pair<>(channel, userinfo));
    }
}
