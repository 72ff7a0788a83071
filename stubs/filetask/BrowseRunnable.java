// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry): hands a page of a folder read
// earlier to the manager's observers, as a page read from the device is handed on.
package filetask;

import filebrowser.SDCardFileManager;

import com.jieli.filebrowse.bean.FileStruct;

import java.util.List;

public class BrowseRunnable implements Runnable {
    private final SDCardFileManager manager;
    private final List<FileStruct> files;
    private final boolean isLastPage;
    private final int kind;

    public BrowseRunnable(SDCardFileManager manager, List<FileStruct> files, boolean isLastPage, int kind) {
        this.manager = manager;
        this.files = files;
        this.isLastPage = isLastPage;
        this.kind = kind;
    }

    @Override
    public void run() {
        manager.callbackManager.onFileReceiver(files);
        manager.callbackManager.onFileReadStop(isLastPage);
    }
}
