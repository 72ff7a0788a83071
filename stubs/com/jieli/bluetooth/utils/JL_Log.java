// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the SDK's logger, printing to android.util.Log when enabled.
package com.jieli.bluetooth.utils;

import android.content.Context;
import android.util.Log;

public class JL_Log {
    private static volatile boolean isLog = false;

    public static void configureLog(Context context, boolean log, boolean saveFile) {
        isLog = log;
    }

    public static void d(String tag, String msg) { if (isLog) Log.d(tag, msg); }
    public static void i(String tag, String msg) { if (isLog) Log.i(tag, msg); }
    public static void w(String tag, String msg) { if (isLog) Log.w(tag, msg); }
    public static void e(String tag, String msg) { if (isLog) Log.e(tag, msg); }
    public static void d(String tag, String method, String msg) { d(tag, method + ": " + msg); }
    public static void i(String tag, String method, String msg) { i(tag, method + ": " + msg); }
    public static void w(String tag, String method, String msg) { w(tag, method + ": " + msg); }
    public static void e(String tag, String method, String msg) { e(tag, method + ": " + msg); }
}
