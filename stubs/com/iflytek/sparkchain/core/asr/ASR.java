// Stand-in for the iFlytek SparkChain SDK's dictation (com.iflytek.sparkchain.core.asr.ASR), a cloud service no
// registry serves. It recognises no words: each result tells how much audio the session received and how loud it was
// (opus-wb is decoded through Engine first). Results come on the stand-in's thread, the final one with status 2.
package com.iflytek.sparkchain.core.asr;

import com.iflytek.sparkchain.core.StandIn;
import com.pelvolin.voice.Engine;

public class ASR {
    public static final int ERROR_ENCODING = 10001;
    public static final int ERROR_NOT_STARTED = 10002;
    public static final int ERROR_AUDIO = 10003;

    private volatile AsrCallbacks callbacks;
    private String encoding;
    private StandIn.Heard heard;
    private String sid;
    private boolean running;

    public ASR(String language, String domain, String accent) {
    }

    public void registerCallbacks(AsrCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void accent(String accent) {
    }

    public void vadEos(int ms) {
    }

    public void dwa(String dwa) {
    }

    public synchronized int start(AudioAttributes attributes) {
        String format = attributes.getEncoding();
        if (!"raw".equals(format) && !"opus-wb".equals(format)) {
            return ERROR_ENCODING;
        }
        encoding = format;
        heard = new StandIn.Heard();
        sid = StandIn.sid("iat");
        running = true;
        return 0;
    }

    public synchronized int write(byte[] data) {
        if (!running) {
            return ERROR_NOT_STARTED;
        }
        byte[] audio = data.clone();
        boolean opus = "opus-wb".equals(encoding);
        StandIn.Heard session = heard;
        String id = sid;
        StandIn.post(() -> {
            AsrCallbacks target = callbacks;
            if (target == null) {
                return;
            }
            try {
                session.add(opus ? Engine.decode(audio) : audio);
            } catch (RuntimeException e) {
                target.onError(new ASRError(ERROR_AUDIO, "bad audio: " + e.getMessage(), id), null);
                return;
            }
            target.onResult(new ASRResult(session, 1, id), null);
        });
        return 0;
    }

    /** stop(false) ends the audio and gives the final result; stop(true) cancels the session. */
    public synchronized int stop(boolean cancel) {
        if (!running) {
            return 0;
        }
        running = false;
        StandIn.Heard session = heard;
        String id = sid;
        StandIn.post(() -> {
            AsrCallbacks target = callbacks;
            if (target == null) {
                return;
            }
            if (!cancel) {
                target.onResult(new ASRResult(session, 2, id), null);
            }
            target.onEndOfSpeech();
        });
        return 0;
    }

    public static class ASRResult {
        private final int end;
        private final int status;
        private final String text;
        private final String sid;

        ASRResult(StandIn.Heard heard, int status, String sid) {
            this.end = (int) heard.ms();
            this.text = heard.text();
            this.status = status;
            this.sid = sid;
        }

        public int getBegin() {
            return 0;
        }

        public int getEnd() {
            return end;
        }

        public int getStatus() {
            return status;
        }

        public String getBestMatchText() {
            return text;
        }

        public String getSid() {
            return sid;
        }
    }

    public static class ASRError {
        private final int code;
        private final String errMsg;
        private final String sid;

        public ASRError(int code, String errMsg, String sid) {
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
