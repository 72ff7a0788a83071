package unnamed;

import com.jieli.bluetooth.utils.JL_Log;

/** A log helper the shrinker gathered under this name. */
public final class AudioAttributesBuilderSource {
    /** Logs prefix + value under the tag and method. */
    public static void ret_boolean(String prefix, boolean value, String tag, String method) {
        JL_Log.d(tag, method, prefix + value);
    }
}
