// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry): a folder, with the children read so
// far (childFiles) and whether all of them are read (loadFinished).
package com.jieli.filebrowse.bean;

import java.util.ArrayList;
import java.util.List;

public class Folder extends File {
    public final ArrayList<File> childFiles = new ArrayList<>();
    public boolean loadFinished;

    public Folder(int devIndex, int cluster, String name, Folder parent) {
        super(devIndex, true, cluster, name, parent);
    }

    public List<Integer> getPathList() {
        return clusters();
    }

    /** The children read so far, as the device lists them. */
    public ArrayList<FileStruct> getFileStructs() {
        ArrayList<FileStruct> list = new ArrayList<>();
        for (File f : childFiles) {
            list.add(new FileStruct(!f.isDir, f.name, f.cluster, f.devIndex));
        }
        return list;
    }
}
