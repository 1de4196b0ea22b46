/*
 * Presents a loaded Facebook native ad through the app's NativeAd interface. The constructor
 * copies the title, body, call to action, icon URL and cover URL into the base class. View
 * building and preloading then read those copies. Impressions and clicks are sent as local
 * broadcasts keyed by the ad id, instead of going through the SDK ad object.
 */
package com.pelsatro.ads.facebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatro.ads.R;
import com.pelsatro.ads.NativeAd;
import com.squareup.picasso.Picasso;

/**
 * Wraps a loaded Facebook ad and copies its fields into the base class when constructed.
 */
public class FacebookNativeAd extends NativeAd {
    private static final String TAG = FacebookNativeAd.class.getSimpleName();

    private Context context;
    private com.facebook.ads.NativeAd nativeAd;

    public FacebookNativeAd(Context context, com.facebook.ads.NativeAd ad) {
        // Both the icon and the cover image must be present, because getUrl is called on each
        // result without a null check.
        super(ad.getId(), ad.getAdTitle(), ad.getAdBody(), ad.getAdCallToAction(), ad.getAdIcon().getUrl(), ad.getAdCoverImage().getUrl());
        this.nativeAd = ad;
        this.context = context;
    }

    @Override
    public String getProviderName() {
        return "facebook";
    }

    @Override
    public String getAdType() {
        return "FacebookNativeAd";
    }

    @Override
    public void recordImpression() {
        // Sends an intent whose action ends with this ad's id. The id must match the one used in
        // performClick.
        Intent intent = new Intent("com.facebook.ads.native.impression:" + getId());
        // Uses the context stored at construction. LocalBroadcastManager delivers only to
        // receivers registered in this process.
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void registerView(View nativeAdView) {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void performClick(Context context, String deepLink) {
        // Uses the context argument, unlike recordImpression, which uses the stored one; the
        // deepLink argument is ignored.
        Intent intent = new Intent("com.facebook.ads.native.click:" + getId());
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void preload(Context context) {
        // fetch downloads into Picasso's cache without a target, so the later into calls in
        // getView can be served from it.
        Picasso.with(context).load(getIconUrl()).fetch();
        Picasso.with(context).load(getImageUrl()).fetch();
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(Context context) {
        LayoutInflater inflater = getLayoutInflater(context);
        // Inflated without a parent, then filled in by getView.
        View view = inflater.inflate(R.layout.native_ad_facebook, null);
        return getView(context, view);
    }

    @Override
    public View getView(Context context, View view) {
        TextView textView = (TextView) view.findViewById(R.id.native_ad_headline);
        textView.setText(getTitle());

        textView = (TextView) view.findViewById(R.id.native_ad_body_text);
        textView.setText(getDescription());

        ImageView imageView = (ImageView) view.findViewById(R.id.native_ad_image);
        Picasso.with(context).load(getImageUrl()).into(imageView);

        imageView = (ImageView) view.findViewById(R.id.native_ad_icon);
        Picasso.with(context).load(getIconUrl()).into(imageView);

        FrameLayout holder = (FrameLayout) view.findViewById(R.id.ad_choices_icon_holder);
        holder.removeAllViews();
        // The AdChoices view is added only when both a context and the wrapped ad exist; otherwise
        // the holder stays empty.
        if (context != null && this.nativeAd != null) {
            holder.addView(new com.facebook.ads.AdChoicesView(context, this.nativeAd, true));
        }
        return view;
    }

    public View createAdChoicesView() {
        // Builds a new AdChoices view from the stored context on every call.
        return new com.facebook.ads.AdChoicesView(this.context, this.nativeAd, true);
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
