package unnamed;

import com.jieli.bluetooth.utils.JL_Log;

/** String and log helpers the shrinker gathered under this name. */
public final class AudioAttributesBuilderSource {
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /** Logs prefix + value under the tag and method. */
    public static void ret_boolean(String prefix, boolean value, String tag, String method) {
        JL_Log.d(tag, method, prefix + value);
    }
}
