/*
 * Static wrapper around the Activity's permission-rationale check.
 */
package app.permission;

import android.app.Activity;

public abstract class PermissionUtils {
    /**
     * True when the platform advises explaining the permission before requesting it again.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
