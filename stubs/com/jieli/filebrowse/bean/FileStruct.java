// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry): one entry of a folder as the device
// lists it.
package com.jieli.filebrowse.bean;

public class FileStruct {
    public boolean file;
    public String name;
    public int cluster;
    public int devIndex;

    public FileStruct(boolean file, String name, int cluster, int devIndex) {
        this.file = file;
        this.name = name;
        this.cluster = cluster;
        this.devIndex = devIndex;
    }

    @Override
    public String toString() {
        return "FileStruct{" + name + (file ? "" : "/") + ", cluster=" + cluster + ", devIndex=" + devIndex + "}";
    }
}
