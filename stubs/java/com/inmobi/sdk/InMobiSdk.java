/* Stand-in for InMobi's InMobiSdk: init and the targeting setters, kept for the ads it loads. */
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public class InMobiSdk {
    static String accountId;
    static String language;
    static Location location;

    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
    }

    public static void setLanguage(String language) {
        InMobiSdk.language = language;
    }

    public static void setLocation(Location location) {
        InMobiSdk.location = location;
    }
}
