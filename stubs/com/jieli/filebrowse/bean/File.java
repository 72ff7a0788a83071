// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry): an entry of a device storage's folder
// tree (a Folder or a RegFile), named by its cluster on the device.
package com.jieli.filebrowse.bean;

import java.util.ArrayList;
import java.util.List;

public class File {
    public int devIndex;
    public boolean isDir;
    public int cluster;
    public String name;
    public Folder parent;

    public File(int devIndex, boolean isDir, int cluster, String name, Folder parent) {
        this.devIndex = devIndex;
        this.isDir = isDir;
        this.cluster = cluster;
        this.name = name;
        this.parent = parent;
    }

    /** "/" for a storage's root, else "/A/B/name". */
    public String getPath() {
        if (parent == null) return "/";
        String base = parent.getPath();
        return (base.endsWith("/") ? base : base + "/") + name;
    }

    /** The clusters from below the root down to this entry. */
    List<Integer> clusters() {
        List<Integer> list = parent == null ? new ArrayList<>() : parent.clusters();
        if (parent != null) list.add(cluster);
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getPath() + ", cluster=" + cluster + ", devIndex=" + devIndex + "}";
    }
}
