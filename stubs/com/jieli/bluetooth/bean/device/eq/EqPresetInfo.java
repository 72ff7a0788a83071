// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the equaliser presets the earbuds hold.
package com.jieli.bluetooth.bean.device.eq;

import java.util.List;

public class EqPresetInfo {
    private final int number;
    private final int[] freqs;
    private final List<EqInfo> eqInfos;

    public EqPresetInfo(int number, int[] freqs, List<EqInfo> eqInfos) {
        this.number = number;
        this.freqs = freqs;
        this.eqInfos = eqInfos;
    }

    public int getNumber() { return number; }
    public int[] getFreqs() { return freqs; }
    public List<EqInfo> getEqInfos() { return eqInfos; }
}
