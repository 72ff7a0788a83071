/*
 * Receives ITS translation callbacks whose usrContext is a Pair holding the MethodChannel first
 * and a user tag second. Each callback clears translate.isrun, copies the engine fields plus the
 * tag (as "userinfo") into a map, and posts a TranslateCallbackTask on translate.mHandler. On the
 * main thread that task calls the static notify methods, which invoke onTranslateResult or
 * onTranslateError on the channel taken from the pair.
 */
package com.example.spark_chain.itrans;

import android.util.Pair;

import com.iflytek.sparkchain.core.its.ITS;
import com.iflytek.sparkchain.core.its.ITSCallbacks;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * 翻译回调
 */
class TranslateChannelCallbacks implements ITSCallbacks {
    public TranslateChannelCallbacks(Translate translate) {
        this.translate = translate;
    }

    @Override
    public void onResult(ITS.ITSResult result, Object usrContext) {
        String src = result.getTransResult().getSrc();
        String dst = result.getTransResult().getDst();
        int status = result.getStatus();
        String from = result.getFrom();
        String to = result.getTo();
        String sid = result.getSid();
        // Cleared before the post, so the owner sees the translation as finished even before
        // Flutter receives the result.
        translate.isrun = false;
        // A usrContext that is not a Pair throws ClassCastException here, before anything is
        // posted.
        Object tag = ((Pair)usrContext).second;
        HashMap params = new HashMap();
        params.put("srcText", src);
        params.put("dstText",dst);
        params.put("status",status);
        params.put("from",from);
        params.put("userinfo",tag);
        params.put("to",to);
        params.put("sid",sid);
        params.put("type","result");
        Pair pair = (Pair)usrContext;
        // Action 0 routes the task to notifyTranslateResult.
        translate.mHandler.post(new TranslateCallbackTask(pair, params, 0));
    }
    @Override
    public void onError(ITS.ITSError error, Object usrContext) {
        int code = error.getCode();
        String errMsg = error.getErrMsg();
        String sid = error.getSid();
        translate.isrun = false;
        Object tag = ((Pair)usrContext).second;
        HashMap params = new HashMap();
        params.put("code", code);
        params.put("msg",errMsg);
        params.put("sid",sid);
        params.put("userinfo",tag);
        params.put("type","error");
        Pair pair = (Pair)usrContext;
        // Action 1 routes the task to notifyTranslateError.
        translate.mHandler.post(new TranslateCallbackTask(pair, params, 1));

    }


    public static void notifyTranslateError(Pair pair, HashMap params) {
        invokeTranslateError(pair, params);
    }

    public static void notifyTranslateResult(Pair pair, HashMap params) {
        invokeTranslateResult(pair, params);
    }

    private static void invokeTranslateResult(Pair pair, HashMap params) {
        // The channel comes from the pair carried with the request, not from a field, so each
        // request answers on its own channel.
        MethodChannel channel = (MethodChannel) pair.first;
        channel.invokeMethod("onTranslateResult",params);
    }


    private static void invokeTranslateError(Pair pair, HashMap params) {
        MethodChannel channel = (MethodChannel) pair.first;
        channel.invokeMethod("onTranslateError",params);
    }

    final Translate translate;
}
