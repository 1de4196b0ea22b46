/* Stand-in for the Google Mobile Ads SDK's MobileAds: a(context, appId) initialises, which needs nothing here. */
package com.google.android.gms.ads;

import android.content.Context;

public class j {
    public static void a(Context context, String applicationId) {
    }
}
