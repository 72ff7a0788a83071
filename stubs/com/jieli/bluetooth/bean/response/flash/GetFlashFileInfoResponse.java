// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a file's size and CRC-16 in the external flash.
package com.jieli.bluetooth.bean.response.flash;

public class GetFlashFileInfoResponse extends ExternalFlashIOCtrlResponse {
    private final String filePath;
    private final int size;
    private final short crc;

    public GetFlashFileInfoResponse(int op, String filePath, int size, short crc) {
        super(op);
        this.filePath = filePath;
        this.size = size;
        this.crc = crc;
    }

    public String getFilePath() { return filePath; }
    public int getSize() { return size; }
    public short getCrc() { return crc; }

    @Override
    public String toString() {
        return "GetFlashFileInfoResponse{" + filePath + ", size=" + size + ", crc=" + (crc & 0xffff) + "}";
    }
}
