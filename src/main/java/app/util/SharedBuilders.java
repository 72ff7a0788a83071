package app.util;

import java.util.HashMap;
import java.util.Map;

/** Small builders its callers share. */
public final class SharedBuilders {
    private SharedBuilders() {
    }

    /** The reply of getCurrentLocation: {"latitude": lat, "longitude": lng}. */
    public static Map<String, Object> locationReply(double latitude, double longitude) {
        Map<String, Object> location = new HashMap<>();
        location.put("latitude", latitude);
        location.put("longitude", longitude);
        return location;
    }

    /** a + b + c + d + e, to be continued by the caller. */
    public static StringBuilder concat(String a, int b, String c, int d, String e) {
        StringBuilder sb = new StringBuilder();
        sb.append(a).append(b).append(c).append(d).append(e);
        return sb;
    }
}
