/* Stand-in for InMobi's InMobiNative (5.x API). Nothing is fetched: load() hands the listener at once a
 * plain ad whose JSON content names the network and the placement it was given, with no image; a
 * placement that is not positive is unknown, and loads no ad.
 */
package com.inmobi.ads;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiNative {
    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiNative ad);

        void onAdDismissed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }

    private final long placementId;
    private final NativeAdListener listener;
    private JSONObject content;

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        if (placementId <= 0) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID,
                    "unknown placement " + placementId));
            return;
        }
        try {
            content = new JSONObject()
                    .put("title", "InMobi ad")
                    .put("description", "InMobi placement " + placementId)
                    .put("cta", "Open");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onAdLoadSucceeded(this);
    }

    public Object getAdContent() {
        return content;
    }

    /**
     * Does nothing here, unlike InMobi's method, which reports the click and opens the landing
     * page.
     */
    public void reportAdClickAndOpenLandingPage(java.util.Map<String, String> params) {
    }

    public static void bind(View view, InMobiNative ad) {
        if (ad.listener != null) ad.listener.onAdDisplayed(ad);
    }
}
