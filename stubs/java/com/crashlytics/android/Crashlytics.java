/* Stand-in for Crashlytics: logException keeps the reported errors in memory and logs them. */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    public static final List<Throwable> LOGGED = new ArrayList<>();

    public static void logException(Throwable throwable) {
        LOGGED.add(throwable);
        Log.w("Crashlytics", "logged exception", throwable);
    }
}
