package com.pelsatro.app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermission {
    @TargetApi(android.os.Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        // Since this permission only exists on API 23+, return true if the device
        // is on API 22 or lower
        return Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ? true : Settings.canDrawOverlays(context);

    }
}
