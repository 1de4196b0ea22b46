/* Stand-in for the Google Mobile Ads SDK's AdSize, with the size the code asks for. */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * No size is carried here, unlike the SDK's MEDIUM_RECTANGLE, which is 300 by 250 dp.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
