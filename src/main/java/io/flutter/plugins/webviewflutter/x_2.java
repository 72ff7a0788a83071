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
}
