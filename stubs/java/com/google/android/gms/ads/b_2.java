/* Stand-in for the Google Mobile Ads SDK's AdLoader and its Builder. Nothing is fetched: a(request) (load)
 * hands the template listener at once a plain custom-template ad for the ad unit it was given.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.b.i;

public class b_2 {
    public static class a_2 {
        private final String adUnitId;
        private String templateId;
        private i.b templateListener;
        private com.google.android.gms.ads.a_2 adListener;

        public a_2(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public a_2 a(String templateId, i.b listener, Object clickListener) {
            this.templateId = templateId;
            this.templateListener = listener;
            return this;
        }

        public a_2 a(com.google.android.gms.ads.a_2 listener) {
            this.adListener = listener;
            return this;
        }

        public a_2 a(com.google.android.gms.ads.b.b options) {
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }

    private final a_2 builder;

    b_2(a_2 builder) {
        this.builder = builder;
    }

    public void a(c_2 request) {
        if (builder.templateListener != null) {
            builder.templateListener.a(new i(builder.adUnitId, builder.templateId));
        }
        if (builder.adListener != null) builder.adListener.b();
    }
}
