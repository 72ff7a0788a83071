// Stand-in for the iFlytek SparkChain SDK's real-time transcription (com.iflytek.sparkchain.core.rtasr.RTASR), a cloud
// service no registry serves. It recognises no words: each result tells how much 16 kHz PCM the session received and
// how loud it was; with a target language the translation is that text marked with the language. Results come on the
// stand-in's thread with the start tag, the final one (status 2) after stop.
package com.iflytek.sparkchain.core.rtasr;

import com.iflytek.sparkchain.core.StandIn;

public class RTASR {
    public static final int ERROR_NOT_STARTED = 10301;

    private volatile RTASRCallbacks callbacks;
    private String targetLang = "";
    private StandIn.Heard heard;
    private String sid;
    private Object tag;
    private boolean running;

    public RTASR(String apiKey) {
    }

    public void registerCallbacks(RTASRCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void transType(String transType) {
    }

    public void transStrategy(int transStrategy) {
    }

    public void targetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    public void lang(String lang) {
    }

    public void vadMdn(int vadMdn) {
    }

    public synchronized int start(Object usrTag) {
        tag = usrTag;
        heard = new StandIn.Heard();
        sid = StandIn.sid("rtasr");
        running = true;
        return 0;
    }

    public synchronized int write(byte[] data) {
        if (!running) {
            return ERROR_NOT_STARTED;
        }
        byte[] audio = data.clone();
        deliver(audio, 1);
        return 0;
    }

    public synchronized int stop() {
        if (running) {
            running = false;
            deliver(new byte[0], 2);
        }
        return 0;
    }

    private void deliver(byte[] audio, int status) {
        StandIn.Heard session = heard;
        String id = sid;
        Object usrTag = tag;
        String target = targetLang;
        StandIn.post(() -> {
            RTASRCallbacks listener = callbacks;
            if (listener == null) {
                return;
            }
            session.add(audio);
            String text = session.text();
            String raw = "{\"ms\":" + session.ms() + ",\"level\":" + session.levelDb() + "}";
            String dst = target == null || target.isEmpty() ? "" : "[" + target + "] " + text;
            listener.onResult(new RtAsrResult(text, raw, status, id, new TransResult(text, dst, status)), usrTag);
            if (status == 2) {
                listener.onEndOfSpeech();
            }
        });
    }

    public static class TransResult {
        private final String src;
        private final String dst;
        private final int status;

        TransResult(String src, String dst, int status) {
            this.src = src;
            this.dst = dst;
            this.status = status;
        }

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class RtAsrResult {
        private final String data;
        private final String rawResult;
        private final int status;
        private final String sid;
        private final TransResult transResult;

        RtAsrResult(String data, String rawResult, int status, String sid, TransResult transResult) {
            this.data = data;
            this.rawResult = rawResult;
            this.status = status;
            this.sid = sid;
            this.transResult = transResult;
        }

        public String getData() {
            return data;
        }

        public String getRawResult() {
            return rawResult;
        }

        public int getStatus() {
            return status;
        }

        public String getSid() {
            return sid;
        }

        public TransResult getTransResult() {
            return transResult;
        }
    }

    public static class RtAsrError {
        private final int code;
        private final String errMsg;
        private final String sid;

        RtAsrError(int code, String errMsg, String sid) {
            this.code = code;
            this.errMsg = errMsg;
            this.sid = sid;
        }

        public int getCode() {
            return code;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public String getSid() {
            return sid;
        }
    }
}
