/*
 * Maps the screen's density dpi to a bucket name by upper bounds: 160 or less gives mdpi, 240
 * hdpi, 320 xhdpi, and above that xxhdpi. For example, 213 gives hdpi.
 */
package com.ralvonix.lockscreen.sdk.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenDensity {

    public static String densityBucket(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.densityDpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi" : dm.densityDpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi"
                : dm.densityDpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi" : "xxhdpi";
    }
}
