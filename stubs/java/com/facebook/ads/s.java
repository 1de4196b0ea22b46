/* Stand-in for Facebook Audience Network's NativeAd. Nothing is fetched: b() (load) hands the listener
 * at once a plain ad whose texts name the network and the placement it was given, with no image.
 */
package com.facebook.ads;

import android.content.Context;

public class s implements a_2 {
    /** The ad's image: a() is its URL, none here. */
    public static class Image {
        public String a() {
            return null;
        }
    }

    private final String placementId;
    private i listener;
    private boolean loaded;

    public s(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(i listener) {
        this.listener = listener;
    }

    public void b() {
        loaded = true;
        if (listener != null) listener.a(this);
    }

    public Image d() {
        return new Image();
    }

    public Image e() {
        return new Image();
    }

    public String f() {
        return loaded ? "Facebook ad" : null;
    }

    public String g() {
        return loaded ? "Facebook Audience Network, placement " + placementId : null;
    }

    public String h() {
        return loaded ? "Open" : null;
    }

    public String i() {
        return "facebook:" + placementId;
    }
}
