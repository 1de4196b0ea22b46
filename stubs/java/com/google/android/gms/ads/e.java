/* Stand-in for the Google Mobile Ads SDK's AdSize; e is the size the code asks for. */
package com.google.android.gms.ads;

public class e {
    public static final e e = new e(320, 132);

    public final int width;
    public final int height;

    public e(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
