// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the state of device recording (0 idle, 2 recording) with the latest voice block.
package com.jieli.bluetooth.bean.record;

public class RecordState {
    private final int state;
    private final RecordParam recordParam;
    private final byte[] voiceDataBlock;
    private final int reason;

    public RecordState(int state, RecordParam recordParam, byte[] voiceDataBlock, int reason) {
        this.state = state;
        this.recordParam = recordParam;
        this.voiceDataBlock = voiceDataBlock;
        this.reason = reason;
    }

    public int getState() { return state; }
    public RecordParam getRecordParam() { return recordParam; }
    public byte[] getVoiceDataBlock() { return voiceDataBlock; }
    public int getReason() { return reason; }
}
