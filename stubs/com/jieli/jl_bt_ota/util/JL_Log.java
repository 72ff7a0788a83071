// Stand-in for the JieLi OTA SDK's logger (vendor AAR, not served by any registry). Nothing of that SDK logs here,
// so the settings are only taken.
package com.jieli.jl_bt_ota.util;

import android.content.Context;

public class JL_Log {
    public static void setLog(boolean isLog) { }

    public static void setIsSaveLogFile(Context context, boolean save) { }
}
