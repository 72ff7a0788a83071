// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): an external-flash reply naming a file.
package com.jieli.bluetooth.bean.response.flash;

public class FlashFileResponse extends ExternalFlashIOCtrlResponse {
    private final String filePath;

    public FlashFileResponse(int op, String filePath) {
        super(op);
        this.filePath = filePath;
    }

    public String getFilePath() { return filePath; }
}
