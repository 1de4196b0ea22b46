package com.pelsatro.ads.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelsatro.ads.R;
import com.pelsatro.ads.NativeAd;
import com.squareup.picasso.Picasso;

/**
 * Reads all text and images lazily from the wrapped ad on each call.
 */
public class GoogleNativeAd extends NativeAd {
    private com.google.android.gms.ads.b.i nativeAd;

    public GoogleNativeAd(com.google.android.gms.ads.b.i ad) {
        this.nativeAd = ad;
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(Context context) {
        LayoutInflater inflater = getLayoutInflater(context);
        View view = inflater.inflate(R.layout.native_ad_google, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.native_ad_image);
        Picasso.with(context).load(getIconUrl()).into(imageView);
        return view;
    }

    @Override
    public String getId() {
        return this.nativeAd.a();
    }

    @Override
    public String getTitle() {
        // Returns null when the asset is absent.
        CharSequence value = nativeAd.a("Headline");
        return value == null ? null : value.toString();
    }

    @Override
    public String getDescription() {
        CharSequence value = nativeAd.a("Description");
        return value == null ? null : value.toString();
    }

    @Override
    public String getImageUrl() {
        CharSequence value = nativeAd.a("CallToAction");
        return value == null ? null : value.toString();
    }

    @Override
    public String getCallToAction() {
        // Returns null when the asset is absent.
        com.google.android.gms.ads.b.a_2.a_3 imageAsset = nativeAd.b("Icon");
        return imageAsset == null ?  null : imageAsset.b().toString();
    }

    @Override
    public String getIconUrl() {
        com.google.android.gms.ads.b.a_2.a_3 imageAsset = nativeAd.b("Image");
        return imageAsset == null ? null : imageAsset.b().toString();
    }

    @Override
    public String getProviderName() {
        return "google";
    }

    @Override
    public String getAdType() {
        return "GoogleNativeAd";
    }

    @Override
    public void destroy() {
        // Calls b() on the wrapped ad.
        this.nativeAd.b();
    }

    @Override
    public void registerView(View nativeAdView) {
        // do nothing
    }

    @Override
    public boolean isExpired() {
        return true;
    }

    @Override
    public void bind(Context context, String deepLink) {
        // Passes the deep link straight through to the wrapped ad.
        this.nativeAd.c(deepLink);
    }

    @Override
    public void preload(Context context) {
        // Warms the Picasso cache for the same URL that createView loads.
        Picasso.with(context).load(getIconUrl()).fetch();
    }

    @Override
    public int getPriority() {
        // Fixed value that does not read the stored priority.
        return 0;
    }
}
