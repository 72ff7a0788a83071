// Stand-in for Huawei Scan Kit's com.huawei.hms.ml.scan.HmsScan, which no registry here serves: one decoded code.
package com.huawei.hms.ml.scan;

public class HmsScan {
    /** Every format the decoder reads (the stand-in has no narrower format constants: nothing asks for one). */
    public static final int ALL_SCAN_TYPE = 0;

    public final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }
}
