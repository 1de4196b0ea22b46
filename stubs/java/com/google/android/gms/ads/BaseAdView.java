/* Stand-in for the Google Mobile Ads SDK's BaseAdView. Nothing is fetched: loadAd shows at once a
 * plain ad whose text names the network and the ad unit it was given, and tells the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
    /** The view's internal state: its video controller and video options. */
    public static class State {
        private final VideoController videoController = new VideoController();
        private VideoOptions videoOptions;

        public VideoController getVideoController() {
            return videoController;
        }

        public VideoOptions getVideoOptions() {
            return videoOptions;
        }

        public void setVideoOptions(VideoOptions options) {
            videoOptions = options;
        }
    }

    protected final State state = new State();
    private String adUnitId;
    private AdListener listener;

    public BaseAdView(Context context, int type) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is dropped in this stub, while the SDK's setAdSize keeps it and throws
     * IllegalStateException if a size was already set.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("AdMob ad, ad unit " + adUnitId);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        addView(text);
        if (listener != null) listener.onAdLoaded();
    }
}
