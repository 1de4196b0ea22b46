/* Stand-in for Facebook Audience Network's NativeAd. Nothing is fetched: loadAd hands the listener at
 * once a plain ad whose texts name the network and the placement it was given, with no image.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    /** The ad's image: its URL, none here. */
    public static class Image {
        public String getUrl() {
            return null;
        }
    }

    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        // The context is ignored in this stub.
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public Image getAdIcon() {
        return new Image();
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    public String getAdTitle() {
        return loaded ? "Facebook ad" : null;
    }

    public String getAdBody() {
        return loaded ? "Facebook Audience Network, placement " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public String getId() {
        return "facebook:" + placementId;
    }
}
