// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): free space in the earbuds' audio cache.
package com.jieli.bluetooth.bean.translation;

public class CacheBufInfo {
    private final int channel;
    private final int totalSize;
    private final int leftSize;

    public CacheBufInfo(int channel, int totalSize, int leftSize) {
        this.channel = channel;
        this.totalSize = totalSize;
        this.leftSize = leftSize;
    }

    public int getChannel() { return channel; }
    public int getTotalSize() { return totalSize; }
    public int getLeftSize() { return leftSize; }

    @Override
    public String toString() {
        return "CacheBufInfo{channel=" + channel + ", totalSize=" + totalSize + ", leftSize=" + leftSize + "}";
    }
}
