/*
 * Reports whether a permission is granted, counting either the process making the current IPC call
 * or this app itself.
 */
package com.pelsatro.app.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        int res = context.checkCallingOrSelfPermission(permission);
        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
