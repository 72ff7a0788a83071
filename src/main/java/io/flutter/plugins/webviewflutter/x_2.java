package io.flutter.plugins.webviewflutter;

import java.util.HashMap;
import java.util.Map;

/** A shrinker's helper class of this app (not webview_flutter's own): small builders its callers share. */
public final class x_2 {
    private x_2() {
    }

    /** The reply of getCurrentLocation: {"latitude": lat, "longitude": lng}. */
    public static Map<String, Object> u(double latitude, double longitude) {
        Map<String, Object> location = new HashMap<>();
        location.put("latitude", latitude);
        location.put("longitude", longitude);
        return location;
    }

    /** a + b + c + d + e, to be continued by the caller. */
    public static StringBuilder r(String a, int b, String c, int d, String e) {
        StringBuilder sb = new StringBuilder();
        sb.append(a).append(b).append(c).append(d).append(e);
        return sb;
    }
}
