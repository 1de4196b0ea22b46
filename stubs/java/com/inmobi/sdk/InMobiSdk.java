/* Stand-in for InMobi's InMobiSdk: init and the targeting setters, which the stand-in's ads do not use. */
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public class InMobiSdk {
    public static void init(Context context, String accountId) {
    }

    public static void setLanguage(String language) {
    }

    public static void setLocation(Location location) {
    }
}
