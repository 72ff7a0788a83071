// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a device's configuration (product flag, version, feature bytes).
package com.jieli.bluetooth.bean.configuration;

public class DeviceConfiguration {
    private final int productFlag;
    private final int version;
    private final byte[] data;

    public DeviceConfiguration(int productFlag, int version, byte[] data) {
        this.productFlag = productFlag;
        this.version = version;
        this.data = data;
    }

    public int getProductFlag() { return productFlag; }
    public int getVersion() { return version; }
    public byte[] getData() { return data; }
}
