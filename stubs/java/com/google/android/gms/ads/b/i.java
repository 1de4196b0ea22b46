/* Stand-in for the Google Mobile Ads SDK's NativeCustomTemplateAd: a() the template id, a(name) a text
 * asset, b(name) an image asset, b() the impression and c(name) the click, which nothing records here.
 * Loaded without a network: its texts name the network and the ad unit, and it has no image.
 */
package com.google.android.gms.ads.b;

public class i {
    /** OnCustomTemplateAdLoadedListener. */
    public interface b {
        void a(i ad);
    }

    private final String adUnitId;
    private final String templateId;

    public i(String adUnitId, String templateId) {
        this.adUnitId = adUnitId;
        this.templateId = templateId;
    }

    public String a() {
        return templateId;
    }

    public CharSequence a(String asset) {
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

    public a_2.a_3 b(String asset) {
        return null;
    }

    public void b() {
    }

    public void c(String asset) {
    }
}
