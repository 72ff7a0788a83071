// Stand-in for the iFlytek SparkChain SDK (com.iflytek.sparkchain.core.tts.TTS), which no registry serves: the base of
// its synthesisers, holding the result and error types.
package com.iflytek.sparkchain.core.tts;

public class TTS {
    public static class TTSResult {
        private final byte[] data;
        private final int status;
        private final String ced;
        private final String sid;

        TTSResult(byte[] data, int status, String ced, String sid) {
            this.data = data;
            this.status = status;
            this.ced = ced;
            this.sid = sid;
        }

        public byte[] getData() {
            return data;
        }

        public int getLen() {
            return data.length;
        }

        public int getStatus() {
            return status;
        }

        public String getCed() {
            return ced;
        }

        public String getSid() {
            return sid;
        }
    }

    public static class TTSError {
        private final int code;
        private final String errMsg;
        private final String sid;

        TTSError(int code, String errMsg, String sid) {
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
