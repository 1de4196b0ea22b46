/* Stand-in for the Google Mobile Ads SDK's NativeAdOptions and its Builder (a(int), b(bool), a(bool), a() builds). */
package com.google.android.gms.ads.b;

public class b {
    public static class a_2 {
        public a_2 a(int imageOrientation) {
            return this;
        }

        public a_2 b(boolean flag) {
            return this;
        }

        public a_2 a(boolean flag) {
            return this;
        }

        public b a() {
            return new b();
        }
    }
}
