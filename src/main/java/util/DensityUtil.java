package util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
