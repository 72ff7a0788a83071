/*
 * Turns the speech SDK's synthesis callbacks into maps and hands them to Flutter. onResult and
 * onError each read the SDK object, build a HashMap tagged with the string held in the usrTag
 * Pair, and post a TtsCallbackTask to tts.mHandler. That task then calls dispatchResult or
 * dispatchError, which invoke onTTSResult or onTTSError on the Pair's MethodChannel. For opus-wb
 * audio, decode mode 0 strips frame headers through TTS.getAudioProcessor, and any other mode
 * decodes with Engine.decode.
 */
package com.example.spark_chain.tts;

import android.util.Pair;

import com.iflytek.sparkchain.core.tts.TTSCallbacks;
import com.pelvolin.voice.Engine;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

class TtsChannelCallbacks implements TTSCallbacks {
    final TTS tts;

    public TtsChannelCallbacks(TTS tts) {
        this.tts = tts;
    }

    @Override
    public void onResult(com.iflytek.sparkchain.core.tts.TTS.TTSResult result, Object usrTag) {
        try {
            byte[] data = result.getData();
            int len = result.getLen();
            int status = result.getStatus();
            String ced = result.getCed();
            String sid = result.getSid();
            // usrTag must be the Pair given when synthesis started. A non-Pair throws
            // ClassCastException here and a null one fails at pair.second, and the catch below
            // swallows both, so nothing is posted.
            Pair<MethodChannel, String> pair = (Pair) usrTag;
            HashMap<String, Object> result2 = new HashMap<>();
            if (data.length == 0) {
                data = new byte[0];
            }
            if (this.tts.mAue.equals("opus-wb")) {
                if (TTS.getDecodeMode(this.tts) == 0) {
                    // Example: with an empty remainder, 100 bytes hold two whole 42-byte frames,
                    // so 80 bytes of data go out and 16 bytes wait for the next call.
                    data = TTS.getAudioProcessor(this.tts).processAudioData(data);
                    result2.put("audio", data);
                } else {
                    byte[] decodeData = Engine.decode(data);
                    result2.put("audio", decodeData);
                }
            } else {
                result2.put("audio", data);
            }
            // len is the SDK's own value, so it can differ from the length of the processed audio
            // array.
            result2.put("len", Integer.valueOf(len));
            result2.put("status", Integer.valueOf(status));
            result2.put("ced", ced);
            result2.put("sid", sid);
            result2.put("type", "result");
            result2.put("tag", pair.second);

            // opCode 0 makes the task call dispatchResult on the handler's thread.
            this.tts.mHandler.post(new TtsCallbackTask(pair, result2, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(com.iflytek.sparkchain.core.tts.TTS.TTSError error, Object usrTag) {
        try {
            int code = error.getCode();
            String msg = error.getErrMsg();
            String sid = error.getSid();
            Pair<MethodChannel, String> pair = (Pair) usrTag;
            HashMap<String, Object> result = new HashMap<>();
            result.put("code", Integer.valueOf(code));
            result.put("msg", msg);
            result.put("sid", sid);
            result.put("type", "error");
            result.put("tag", pair.second);
            this.tts.mHandler.post(new TtsCallbackTask(pair, result, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dispatchResult(Pair<MethodChannel, String> pair,
                                      HashMap<String, Object> result) {
        ((MethodChannel) pair.first).invokeMethod("onTTSResult", result);
    }

    public static void dispatchError(Pair<MethodChannel, String> pair,
                                     HashMap<String, Object> result) {
        ((MethodChannel) pair.first).invokeMethod("onTTSError", result);
    }
}
