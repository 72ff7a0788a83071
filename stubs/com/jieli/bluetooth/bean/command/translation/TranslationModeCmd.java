// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): command 52 (translation): read/set/notify the mode, push audio, cache info.
package com.jieli.bluetooth.bean.command.translation;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.CacheBufInfo;
import com.jieli.bluetooth.bean.translation.TranslationMode;

/**
 * Wraps a Param that holds an op code and raw bytes. The set-mode, notify-mode, push-audio and
 * notify-cache subclasses pass null bytes and carry a typed object instead. The replies are
 * subclasses of an empty Response base, each with its own typed field.
 */
public class TranslationModeCmd extends CommandBase<TranslationModeCmd.Param, TranslationModeCmd.Response> {
    public static final int ID = 52;
    public static final int OP_READ_MODE = 0;
    public static final int OP_SET_MODE = 1;
    public static final int OP_NOTIFY_MODE = 2;
    public static final int OP_PUSH_AUDIO = 3;
    public static final int OP_CHECK_CACHE = 4;
    public static final int OP_NOTIFY_CACHE = 5;

    public TranslationModeCmd(Param param) {
        super(ID, "TranslationModeCmd");
        setParam(param);
    }

    public static TranslationModeCmd buildReadModeCmd() {
        return new TranslationModeCmd(new Param(OP_READ_MODE, new byte[0]));
    }

    public static TranslationModeCmd buildSetModeCmd(TranslationMode mode) {
        return new TranslationModeCmd(new SetModeParam(mode));
    }

    public static TranslationModeCmd buildPushAudioDataCmd(AudioData audioData) {
        return new TranslationModeCmd(new PushAudioDataParam(audioData));
    }

    /**
     * The channel is cast to one byte, so only its low eight bits are sent; for example, 257 goes
     * out as 1.
     */
    public static TranslationModeCmd buildCheckCacheInfoCmd(int channel) {
        return new TranslationModeCmd(new Param(OP_CHECK_CACHE, new byte[]{(byte) channel}));
    }

    public static class Param {
        private final int op;
        private final byte[] data;

        public Param(int op, byte[] data) {
            this.op = op;
            this.data = data;
        }

        public int getOp() { return op; }
        public byte[] getData() { return data; }
    }

    public static class SetModeParam extends Param {
        private final TranslationMode mode;

        public SetModeParam(TranslationMode mode) {
            super(OP_SET_MODE, null);
            this.mode = mode;
        }

        public TranslationMode getMode() { return mode; }
    }

    public static class NotifyModeParam extends Param {
        private final TranslationMode mode;

        public NotifyModeParam(TranslationMode mode) {
            super(OP_NOTIFY_MODE, null);
            this.mode = mode;
        }

        public TranslationMode getMode() { return mode; }
    }

    public static class PushAudioDataParam extends Param {
        private final AudioData audioData;

        public PushAudioDataParam(AudioData audioData) {
            super(OP_PUSH_AUDIO, null);
            this.audioData = audioData;
        }

        public AudioData getAudioData() { return audioData; }
    }

    public static class NotifyCacheInfoParam extends Param {
        private final CacheBufInfo cacheBufInfo;

        public NotifyCacheInfoParam(CacheBufInfo cacheBufInfo) {
            super(OP_NOTIFY_CACHE, null);
            this.cacheBufInfo = cacheBufInfo;
        }

        public CacheBufInfo getCacheBufInfo() { return cacheBufInfo; }
    }

    public static class Response {
    }

    public static class ReadModeResponse extends Response {
        private final TranslationMode mode;

        public ReadModeResponse(TranslationMode mode) {
            this.mode = mode;
        }

        public TranslationMode getMode() { return mode; }
    }

    public static class SetModeResponse extends Response {
        private final int result;

        public SetModeResponse(int result) {
            this.result = result;
        }

        public int getResult() { return result; }
    }

    public static class CheckCacheInfoResponse extends Response {
        private final CacheBufInfo cacheBufInfo;

        public CheckCacheInfoResponse(CacheBufInfo cacheBufInfo) {
            this.cacheBufInfo = cacheBufInfo;
        }

        public CacheBufInfo getCacheBufInfo() { return cacheBufInfo; }
    }
}
