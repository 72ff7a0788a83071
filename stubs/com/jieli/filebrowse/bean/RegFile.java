// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry): a regular file.
package com.jieli.filebrowse.bean;

import java.util.List;

public class RegFile extends File {
    public RegFile(int devIndex, int cluster, String name, Folder parent) {
        super(devIndex, false, cluster, name, parent);
    }

    public List<Integer> getFilePathList() {
        return clusters();
    }
}
