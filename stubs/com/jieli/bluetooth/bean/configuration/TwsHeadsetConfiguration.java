// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a TWS headset's configuration; bit 0 of the first feature byte is translation, bit 1 A2DP playback.
package com.jieli.bluetooth.bean.configuration;

public class TwsHeadsetConfiguration extends DeviceConfiguration {
    public TwsHeadsetConfiguration(int version, byte[] data) {
        super(1, version, data);
    }

    public boolean isSupportTranslation() {
        return getData() != null && getData().length > 0 && (getData()[0] & 0x01) != 0;
    }

    public boolean isUseA2dpPlay() {
        return getData() != null && getData().length > 0 && (getData()[0] & 0x02) != 0;
    }
}
