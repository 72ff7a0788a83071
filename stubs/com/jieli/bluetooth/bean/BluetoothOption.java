// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the SDK's connection options.
package com.jieli.bluetooth.bean;

public class BluetoothOption {
    private boolean useMultiDevice;
    private boolean skipNoNameDev = true;

    public static BluetoothOption createDefaultOption() {
        return new BluetoothOption();
    }

    public boolean isUseMultiDevice() { return useMultiDevice; }
    public void setUseMultiDevice(boolean useMultiDevice) { this.useMultiDevice = useMultiDevice; }
    public boolean isSkipNoNameDev() { return skipNoNameDev; }
    public void setSkipNoNameDev(boolean skipNoNameDev) { this.skipNoNameDev = skipNoNameDev; }
}
