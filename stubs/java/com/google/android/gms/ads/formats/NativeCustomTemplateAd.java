/* Stand-in for the Google Mobile Ads SDK's NativeCustomTemplateAd: its template id, text and image
 * assets, and the impression and the click, which nothing records here.
 * Loaded without a network: its texts name the network and the ad unit, and it has no image.
 */
package com.google.android.gms.ads.formats;

public class NativeCustomTemplateAd {
    public interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    private final String adUnitId;
    private final String templateId;

    public NativeCustomTemplateAd(String adUnitId, String templateId) {
        this.adUnitId = adUnitId;
        this.templateId = templateId;
    }

    public String getCustomTemplateId() {
        return templateId;
    }

    public CharSequence getText(String asset) {
        switch (asset) {
            case "Headline":
                return "DoubleClick ad";
            case "Description":
                return "Google ad unit " + adUnitId + ", template " + templateId;
            case "CallToAction":
                return "Open";
            default:
                return null;
        }
    }

    public NativeAd.Image getImage(String asset) {
        return null;
    }

    public void recordImpression() {
    }

    public void performClick(String asset) {
    }
}
