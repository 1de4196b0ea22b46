/*
 * Screen helpers: a dp-to-pixel conversion and a tablet check based on the configuration's screen
 * size class.
 */
package com.ralvonix.lockscreen.sdk.common;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

public class DeviceUtil {
    public static int dpToPx(Context context, int dp) {
        // The cast truncates, so 3 dp at density 1.5 gives 4 px, not 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // An undefined size class reads as not a tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
