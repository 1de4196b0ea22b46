/* Stand-in for the Google Mobile Ads SDK's AdSize; e is the size the code asks for. */
package com.google.android.gms.ads;

public class e {
    public static final e e = new e();
}
