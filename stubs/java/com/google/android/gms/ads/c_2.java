/* Stand-in for the Google Mobile Ads SDK's AdRequest and its Builder (a() builds). */
package com.google.android.gms.ads;

public class c_2 {
    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
