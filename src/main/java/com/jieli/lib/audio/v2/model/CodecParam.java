/*
 * Mutable holder for audio codec settings (sample rate, bit rate, frame length index, channel
 * count and a 24-bit flag) that can cross process boundaries as an Android Parcelable. The no-arg
 * constructor supplies defaults, and the setters return the same instance so calls can be chained.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order, or
 * the values land in the wrong fields when the object is rebuilt. frameLenIdx is a position in
 * FRAME_LEN_ARRAY, not a length itself.
 */
package com.jieli.lib.audio.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CodecParam implements Parcelable {

    private long   sampleRate; // 采样率
    private long   bitRate;    // 比特率
    private int    frameLenIdx;// 帧长索引
    private int    channel;    // 声道
    private boolean isS24;

    /**
     * Fourteen entries, so valid indices run from 0 to 13.
     */
    public static final int[] FRAME_LEN_ARRAY =
            {32, 40, 48, 60, 64, 80, 96, 120, 128, 160, 240, 320, 400, 480};

    public CodecParam(){
        sampleRate = 16000;
        bitRate = 48000;
        // Resolves to 14 - 5 = 9, which selects 160 from FRAME_LEN_ARRAY.
        frameLenIdx = FRAME_LEN_ARRAY.length - 5;
        channel = 1;
        isS24 = false;
    }

    public long getBitRate() {
        return bitRate;
    }

    public int getChannel() {
        return channel;
    }

    public int getFrameLenIdx() {
        return frameLenIdx;
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public boolean isS24() {
        return isS24;
    }

    /**
     * None of the setters validate their input; each stores the value as given and returns this
     * for chaining.
     */
    public CodecParam setBitRate(long bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public CodecParam setChannel(int channel) {
        this.channel = channel;
        return this;
    }

    /**
     * The value is not checked against FRAME_LEN_ARRAY; an index outside 0..13 is stored
     * unchanged.
     */
    public CodecParam setFrameLenIdx(int frameLenIdx) {
        this.frameLenIdx = frameLenIdx;
        return this;
    }

    public CodecParam setS24(boolean s24) {
        isS24 = s24;
        return this;
    }

    public CodecParam setSampleRate(long sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    @Override
    public String toString() {
        return "CodecParam{" +
                "sampleRate=" + sampleRate +
                ", bitRate=" + bitRate +
                ", frameLenIdx=" + frameLenIdx +
                ", channel=" + channel +
                ", isS24=" + isS24 +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (two longs, two ints, then one byte) is the exact sequence the
        // Parcel constructor reads back.
        dest.writeLong(sampleRate);
        dest.writeLong(bitRate);
        dest.writeInt(frameLenIdx);
        dest.writeInt(channel);
        // Parcel is written through writeByte here, so the boolean is encoded as 1 or 0.
        dest.writeByte((byte) (isS24 ? 1 : 0));
    }

    public CodecParam(Parcel in) {
            sampleRate = in.readLong();
            bitRate = in.readLong();
        frameLenIdx = in.readInt();
            channel = in.readInt();
        // Any nonzero byte is read back as true.
        isS24 = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild CodecParam objects and arrays from a
     * Parcel.
     */
    public static final Creator<CodecParam> CREATOR = new Creator<CodecParam>() {
        @Override
        public CodecParam createFromParcel(Parcel in) {
            return new CodecParam(in);
        }

        @Override
        public CodecParam[] newArray(int size) {
            return new CodecParam[size];
        }
    };
}
