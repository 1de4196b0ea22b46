/*
 * Fits a Google custom-template ad to the NativeAd interface. Each getter reads the template's
 * named assets on every call instead of copying them, and impressions and clicks go straight to
 * the template ad. The view shows only the main image, which Picasso loads from the same URI that
 * preload fetches.
 */
package com.pelsatro.ads.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelsatro.ads.R;
import com.pelsatro.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.squareup.picasso.Picasso;

public class GoogleNativeAd extends NativeAd {
    private NativeCustomTemplateAd nativeAd;

    public GoogleNativeAd(NativeCustomTemplateAd ad) {
        this.nativeAd = ad;
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(Context context) {
        LayoutInflater inflater = getLayoutInflater(context);
        View view = inflater.inflate(R.layout.native_ad_google, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.native_ad_image);
        // getImageUrl is null when the template has no "Image" asset.
        Picasso.with(context).load(getImageUrl()).into(imageView);
        return view;
    }

    @Override
    public String getId() {
        return this.nativeAd.getCustomTemplateId();
    }

    @Override
    public String getTitle() {
        CharSequence value = nativeAd.getText("Headline");
        // Each text getter returns null when the template has no asset under that name.
        return value == null ? null : value.toString();
    }

    @Override
    public String getDescription() {
        CharSequence value = nativeAd.getText("Description");
        return value == null ? null : value.toString();
    }

    @Override
    public String getCallToAction() {
        CharSequence value = nativeAd.getText("CallToAction");
        return value == null ? null : value.toString();
    }

    @Override
    public String getIconUrl() {
        com.google.android.gms.ads.formats.NativeAd.Image imageAsset = nativeAd.getImage("Icon");
        // Returns null when the template has no "Icon" asset; the Picasso calls in this class use
        // only the "Image" asset.
        return imageAsset == null ?  null : imageAsset.getUri().toString();
    }

    @Override
    public String getImageUrl() {
        com.google.android.gms.ads.formats.NativeAd.Image imageAsset = nativeAd.getImage("Image");
        return imageAsset == null ? null : imageAsset.getUri().toString();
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
    public void recordImpression() {
        // Impressions go directly to the template ad, with no local broadcast.
        this.nativeAd.recordImpression();
    }

    @Override
    public void registerView(View nativeAdView) {
        // do nothing
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void performClick(Context context, String deepLink) {
        // The deepLink argument is given to the template ad as the name of the clicked asset; the
        // context is not used.
        this.nativeAd.performClick(deepLink);
    }

    @Override
    public void preload(Context context) {
        Picasso.with(context).load(getImageUrl()).fetch();
    }

    @Override
    public int getPriority() {
        // Priority 0 ranks below AdMob and Facebook ads at 2 and above DummyNativeAd at -1.
        return 0;
    }
}
