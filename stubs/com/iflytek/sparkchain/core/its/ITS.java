// Stand-in for the iFlytek SparkChain SDK's text translation (com.iflytek.sparkchain.core.its.ITS), a cloud service no
// registry serves. It has no translator: the result is the source text marked with the target language, and its sid
// names the engine (itrans-N / niutrans-N). One answer per arun, on the stand-in's thread, with the context object.
package com.iflytek.sparkchain.core.its;

import com.iflytek.sparkchain.core.StandIn;

import java.util.Locale;

public class ITS {
    public static final int ERROR_PARAMS = 10201;

    private final TransType type;
    private volatile ITSCallbacks callbacks;
    private String from;
    private String to;

    public ITS(TransType type) {
        this.type = type;
    }

    public void registerCallbacks(ITSCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void fromlanguage(String from) {
        this.from = from;
    }

    public void tolanguage(String to) {
        this.to = to;
    }

    public int arun(String text, Object usrContext) {
        String source = from;
        String target = to;
        String sid = StandIn.sid(type.name().toLowerCase(Locale.ROOT));
        StandIn.post(() -> {
            ITSCallbacks listener = callbacks;
            if (listener == null) {
                return;
            }
            if (text == null || text.isEmpty() || target == null || target.isEmpty()) {
                listener.onError(new ITSError(ERROR_PARAMS, "text and target language are required", sid), usrContext);
            } else {
                listener.onResult(new ITSResult(new TransResult(text, "[" + target + "] " + text), source, target, sid),
                        usrContext);
            }
        });
        return 0;
    }

    public static class TransResult {
        private final String src;
        private final String dst;

        TransResult(String src, String dst) {
            this.src = src;
            this.dst = dst;
        }

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }
    }

    public static class ITSResult {
        private final TransResult transResult;
        private final String from;
        private final String to;
        private final String sid;

        ITSResult(TransResult transResult, String from, String to, String sid) {
            this.transResult = transResult;
            this.from = from;
            this.to = to;
            this.sid = sid;
        }

        public TransResult getTransResult() {
            return transResult;
        }

        public int getStatus() {
            return 2;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getSid() {
            return sid;
        }
    }

    public static class ITSError {
        private final int code;
        private final String errMsg;
        private final String sid;

        ITSError(int code, String errMsg, String sid) {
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
