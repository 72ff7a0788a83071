// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): small shared helpers.
package com.jieli.bluetooth.utils;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

import java.util.Locale;

/**
 * formatString and formatInt format under Locale.US; checkNotNull throws NullPointerException on
 * null, else returns its argument.
 */
public class CommonUtil {
    public static void callbackErrorEvent(String tag, String method, OnRcspActionCallback<?> callback, BluetoothDevice device, BaseError error) {
        JL_Log.w(tag, method, "error : " + error);
        if (callback != null) callback.onError(device, error);
    }

    public static String formatString(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String formatInt(int value) {
        return String.format(Locale.US, "%d(0x%x)", value, value);
    }

    public static <T> T checkNotNull(T obj) {
        if (obj == null) throw new NullPointerException();
        return obj;
    }
}
