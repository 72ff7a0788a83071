// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a page of a folder listing, and whether it
// was the folder's last page.
package com.jieli.bluetooth.bean.file;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;

import java.util.List;

public class BrowseResult {
    private final Folder folder;
    private final List<FileStruct> files;
    private final boolean finished;

    public BrowseResult(Folder folder, List<FileStruct> files, boolean finished) {
        this.folder = folder;
        this.files = files;
        this.finished = finished;
    }

    public Folder getFolder() { return folder; }
    public List<FileStruct> getFiles() { return files; }
    public boolean isFinished() { return finished; }
}
