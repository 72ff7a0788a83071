// Stand-in for the JieLi OTA SDK's logger (vendor AAR, not served by any registry).
package com.jieli.jl_bt_ota.util;

import android.content.Context;

public class JL_Log {
    private static volatile boolean log;
    private static volatile boolean saveLogFile;

    public static void setLog(boolean isLog) { log = isLog; }

    public static boolean isLog() { return log; }

    public static void setIsSaveLogFile(Context context, boolean save) { saveLogFile = save; }
}
