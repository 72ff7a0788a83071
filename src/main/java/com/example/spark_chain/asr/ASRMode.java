/*
 * Wraps a SparkChain ASR engine for a Flutter plugin. startAsr fills in defaults, stops any
 * running session, reuses or rebuilds the engine depending on the cached config, then starts it.
 * write feeds audio only while the running flag is set, and commitAsr or stopAsr ends the session.
 * Engine callbacks turn results and errors into maps and post them to a main-thread Handler, which
 * invokes onAsrResult or onAsrError on the channel stored by startAsr. isAsrRunning is shared by
 * the public calls and the callbacks: a successful start sets it, and stopAsr, end of speech and
 * errors clear it.
 */
package com.example.spark_chain.asr;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.pelvolin.voice.Engine;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音转写
 */
public class ASRMode {
    private static final String TAG = "AI_LOG";

    // 常量定义
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static final int DEFAULT_BIT_DEPTH = 16;
    private static final int DEFAULT_CHANNELS = 1;
    private static final String DEFAULT_DOMAIN = "iat";
    private static final String DEFAULT_AUE = "raw";
    private static final String DEFAULT_ACCENT = "mandarin";
    private static final String TYPE_ERROR = "error";
    private static final String TYPE_RESULT = "result";
    private static final String DWA_WPGS = "wpgs";
    /**
     * Error code reported when write runs while no engine exists, that is before the first
     * startAsr or after release.
     */
    private static final int ERROR_ASR_NULL = -1000;


    // 成员变量
    private ASR mAsr = null;
    private String mAue = DEFAULT_AUE;
    /**
     * Engine callbacks may arrive on another thread, and Flutter requires MethodChannel calls on
     * the platform main thread, so every send is posted here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MethodChannel flutterChannel = null;

    // 当前配置缓存 - 避免重复创建实例
    private String currentLanguage = "";
    private String currentAue = "";
    private int currentEos = 0;

    // 状态标志位，防止重复操作
    private boolean isAsrRunning = false;

    // 语音转写回调
    private final AsrCallbacks mAsrCallbacks = new AsrCallbacks() {
        @Override
        public void onResult(ASR.ASRResult result, Object usrTag) {
            try {
                Map<String, Object> params = buildResultMap(result);
                sendResultToFlutter("onAsrResult", params);
            } catch (Exception e) {
                e.getMessage();
                sendErrorToFlutter(-1, "Result processing error: " + e.getMessage(), "");
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            // Clearing the flag here makes later write calls drop data, and stopAsr skips calling
            // stop on the ended session.
            isAsrRunning = false;
        }

        @Override
        public void onError(ASR.ASRError error, Object usrTag) {
            try {
                Map<String, Object> params = buildErrorMap(error);
                sendResultToFlutter("onAsrError", params);
            } catch (Exception e) {
                e.getMessage();
            } finally {
                // The finally block clears the flag even if building or posting the error map
                // throws.
                isAsrRunning = false;
            }
        }
    };

    public void initASR() {
        // 延迟初始化，在需要时创建实例
    }

    private void cacheCurrentConfig(String lang, String aue, int eos) {
        this.currentLanguage = lang;
        this.currentAue = aue;
        this.currentEos = eos;
    }

    /**
     * Only language, encoding and eos are compared, not accent. For example, two starts with
     * ("zh_cn","raw",0) but accents "mandarin" then "cantonese" reuse the engine, and the new
     * accent is applied only through configureAsr.
     */
    private boolean needRecreateAsr(String lang, String aue, int eos) {
        return !currentLanguage.equals(lang) ||
                !currentAue.equals(aue) ||
                currentEos != eos;
    }

    private void createNewAsrInstance(String lang, String accent) {
        // 清理旧实例
        if (mAsr != null) {
            // Detaching callbacks from the old engine keeps its late results from reaching the
            // channel once it is replaced.
            mAsr.registerCallbacks(null);
        }

        mAsr = new ASR(lang, DEFAULT_DOMAIN, accent);
        mAsr.registerCallbacks(mAsrCallbacks);
    }

    /**
     * Runs on every start, for reused engines too; mAue is what write checks to decide on opus
     * encoding.
     */
    private void configureAsr(String lang, String aue, int eos, String accent) {
        mAsr.accent(accent);
        mAsr.vadEos(eos);
        mAsr.dwa(DWA_WPGS);
        mAue = aue;
    }

    private AudioAttributes createAudioAttributes(String aue) {
        AudioAttributes attrs = new AudioAttributes();
        attrs.setSampleRate(DEFAULT_SAMPLE_RATE);
        // The audio format is fixed at 16 kHz, mono, 16-bit; only the encoding varies.
        attrs.setEncoding(aue.isEmpty() ? DEFAULT_AUE : aue);
        attrs.setChannels(DEFAULT_CHANNELS);
        attrs.setBitdepth(DEFAULT_BIT_DEPTH);
        return attrs;
    }

    public int startAsr(MethodChannel flutterChannel, String language, String aue, int eos, String accent) {
        // 参数验证和默认值设置
        this.flutterChannel = flutterChannel;
        // Null or empty inputs fall back to "zh_cn", "raw" and "mandarin"; eos is passed as given.
        if (language == null || language.isEmpty()) {
            language = "zh_cn";
        }
        if (aue == null || aue.isEmpty()) {
            aue = DEFAULT_AUE;
        }
        if (TextUtils.isEmpty(accent)) {
            accent = DEFAULT_ACCENT;
        }

        // 停止当前识别（如果正在运行）
        stopAsr();

        // 检查是否需要重新创建ASR实例
        if (mAsr == null || needRecreateAsr(language, aue, eos)) {
            createNewAsrInstance(language, accent);
        }

        // 配置ASR参数
        configureAsr(language, aue, eos, accent);

        // 缓存当前配置
        cacheCurrentConfig(language, aue, eos);

        AudioAttributes attrs = createAudioAttributes(aue);
        int result = mAsr.start(attrs);

        // Only a return value of 0 marks the session running; any other code goes back to the
        // caller, and writes stay dropped.
        if (result == 0) {
            isAsrRunning = true;
        }

        return result;
    }


    /**
     * 提交语音转写
     */
    public void commitAsr() {
        // Calls stop(false) where stopAsr uses stop(true), and leaves the flag set; onEndOfSpeech,
        // onError or a later stopAsr clears it.
        if (mAsr != null && isAsrRunning) {
            try {
                mAsr.stop(false);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public void stopAsr() {
        if (mAsr != null && isAsrRunning) {
            try {
                mAsr.stop(true);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        // Cleared even when there is no engine or stop throws.
        isAsrRunning = false;
    }

    public void write(byte[] data) {
        if (mAsr == null) {
            asrInitError();
            return;
        }

        if (!isAsrRunning) {
            // 静默丢弃数据
            return;
        }

        try {
            // With "opus-wb", incoming audio is encoded by Engine.encode before writing; every
            // other encoding is passed through unchanged.
            if ("opus-wb".equals(mAue)) {
                byte[] encoded = Engine.encode(data);
                mAsr.write(encoded);
            } else {
                mAsr.write(data);
            }

        } catch (Exception e) {
            e.getMessage();
            sendErrorToFlutter(-2, "Write data error: " + e.getMessage(), "");
        }
    }

    private void asrInitError() {
        sendErrorToFlutter(ERROR_ASR_NULL, "ASR is null", "");
    }

    // 构建结果数据
    private Map<String, Object> buildResultMap(ASR.ASRResult result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("begin", result.getBegin());
        params.put("end", result.getEnd());
        params.put("status", result.getStatus());
        params.put("data", result.getBestMatchText());
        params.put("sid", result.getSid());
        params.put("type", TYPE_RESULT);
        return params;
    }

    // 构建错误数据
    private Map<String, Object> buildErrorMap(ASR.ASRError error) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", error.getCode());
        params.put("msg", error.getErrMsg());
        params.put("sid", error.getSid());
        params.put("type", TYPE_ERROR);
        return params;
    }

    /**
     * The channel is checked again when the posted task runs, because release may null it in
     * between.
     */
    private void sendResultToFlutter(String method, Map<String, Object> params) {
        if (flutterChannel != null) {
            mHandler.post(() -> sendAsrResultToFlutter(method, params));
        }
    }

    private void sendAsrResultToFlutter(String method, Map params) {
        if (flutterChannel != null) {
            flutterChannel.invokeMethod(method, params);
        }
    }


    private void sendErrorToFlutter(int code, String msg, String sid) {
        if (flutterChannel != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("code", code);
            params.put("msg", msg);
            params.put("sid", sid);
            params.put("type", TYPE_ERROR);

            // Errors raised locally (codes -1, -2, -1000) use the same keys and method name as
            // engine errors.
            mHandler.post(() -> sendAsrResultToFlutter("onAsrError", params));
        }
    }


    /**
     * Stops first, then detaches callbacks and drops the engine, so the next startAsr builds a new
     * one; nulling the channel turns any already posted sends into no-ops.
     */
    public void release() {
        stopAsr();

        if (mAsr != null) {
            try {
                mAsr.registerCallbacks(null);
                mAsr = null;
            } catch (Exception e) {
                e.getMessage();
            }
        }

        flutterChannel = null;
    }

    /**
     * 获取识别状态
     */
    public boolean isRunning() {
        return isAsrRunning;
    }

    /**
     * 使用方式：
     * 1. 调用 startAsr() 开始识别
     * 2. 使用 write() 方法持续发送音频数据, 注意，音频须为采样率16k，位深16bit，单通道。
     * 3. 调用 commitAsr() 提交最终结果
     * 4. 最后调用 stopAsr() 停止识别
     * 5. 不再使用时调用 release() 释放资源
     */
    public ASRMode() {
    }
}
