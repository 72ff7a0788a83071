package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Reads the location manager's stored fixes. */
public final class LocationHelper {
    private LocationHelper() {
    }

    /** The newest last-known fix of the enabled providers, or null when none has one. */
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
