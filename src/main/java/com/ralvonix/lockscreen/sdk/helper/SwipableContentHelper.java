/*
 * Stores the swipable content variant in preferences and decides whether swipable content is used.
 * It needs a positive variant, no positive beautiful lockscreen variant, and a screen at least 300
 * dp wide after a minWidthDp margin on each side.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;

public class SwipableContentHelper {
    public static void setSwipableVariant(Context context, int variant) {
        PrefsHelper.putInt(context, "SWIPABLE_CONTENT_VARIANT", variant);
    }

    public static boolean isSwipableVariant(Context context) {
        return PrefsHelper.getInt(context, "SWIPABLE_CONTENT_VARIANT", 0) > 0;
    }

    public static boolean shouldUseSwipable(Context context) {
        if (!isSwipableVariant(context) || LockScreenManager.getBeautifulLockscreenVariant(context) > 0) {
            return false;
        }
        // Screen width in dp, less the margins, must be at least 300.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: 1080 px at density 3 gives 360 dp, and minus 48 leaves 312, so true; 720 px at
        // density 2.625 gives 274, which leaves 226, so false.
        return (int) (displayMetrics.widthPixels / displayMetrics.density) - minWidthDp * 2 >= 300;
    }

    /**
     * Public and mutable, so changing it shifts the width test for every later call.
     */
    public static int minWidthDp = 24;
}
