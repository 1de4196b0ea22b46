/* Stand-in for the Google Mobile Ads SDK's BaseAdView. Nothing is fetched: a(request) (load) shows at once
 * a plain ad whose text names the network and the ad unit it was given, and tells the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class g extends FrameLayout {
    /** The view's internal state: l() its video controller, n()/a(options) its video options. */
    public static class State {
        private final VideoController videoController = new VideoController();
        private VideoOptions videoOptions;

        public VideoController l() {
            return videoController;
        }

        public VideoOptions n() {
            return videoOptions;
        }

        public void a(VideoOptions options) {
            videoOptions = options;
        }
    }

    protected final State a = new State();
    private String adUnitId;
    private a_2 listener;

    public g(Context context, int type) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(e size) {
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("AdMob ad, ad unit " + adUnitId);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        addView(text);
        if (listener != null) listener.b();
    }
}
