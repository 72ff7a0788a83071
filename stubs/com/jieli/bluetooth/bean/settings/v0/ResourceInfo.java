// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a resource (dial, wallpaper, screen saver)
// in the charging case's flash.
package com.jieli.bluetooth.bean.settings.v0;

public class ResourceInfo {
    private final int devHandle;
    private final int cluster;
    private final short crc;
    private final String filePath;

    public ResourceInfo(int devHandle, int cluster, short crc, String filePath) {
        this.devHandle = devHandle;
        this.cluster = cluster;
        this.crc = crc;
        this.filePath = filePath;
    }

    public int getDevHandle() { return devHandle; }
    public int getCluster() { return cluster; }
    public short getCrc() { return crc; }
    public String getFilePath() { return filePath; }

    @Override
    public String toString() {
        return "ResourceInfo{" + filePath + ", cluster=" + cluster + ", crc=" + (crc & 0xffff) + ", devHandle=" + devHandle + "}";
    }
}
