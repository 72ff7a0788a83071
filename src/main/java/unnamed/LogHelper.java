package unnamed;

import com.jieli.bluetooth.utils.JL_Log;

/** Debug logging of a labelled value. */
public final class LogHelper {
    /** Logs prefix + value under the tag and method. */
    public static void logBoolean(String prefix, boolean value, String tag, String method) {
        JL_Log.d(tag, method, prefix + value);
    }
}
