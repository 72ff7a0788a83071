// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry): a read request for a path of a storage:
// type 1 lists a folder from a 1-based offset, type 0 plays a file.
package com.jieli.filebrowse.bean;

import java.util.List;

public class PathData {
    public final int type;
    public final short offset;
    public final int pageSize;
    public final int devHandle;
    public final List<Integer> path;

    public PathData(int type, short offset, int pageSize, int devHandle, List<Integer> path) {
        this.type = type;
        this.offset = offset;
        this.pageSize = pageSize;
        this.devHandle = devHandle;
        this.path = path;
    }
}
