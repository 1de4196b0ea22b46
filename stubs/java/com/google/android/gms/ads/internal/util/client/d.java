/* Stand-in for the Google Mobile Ads SDK's internal logger: b(message, error) logs an error. */
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

public class d {
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
