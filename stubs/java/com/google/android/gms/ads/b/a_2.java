/* Stand-in for the Google Mobile Ads SDK's NativeAd; a_3 is its Image, b() the image's Uri. */
package com.google.android.gms.ads.b;

import android.net.Uri;

public class a_2 {
    public static class a_3 {
        private final Uri uri;

        public a_3(Uri uri) {
            this.uri = uri;
        }

        public Uri b() {
            return uri;
        }
    }
}
