/*
 * Builds a native ad from app resources that needs no network: an image resource for the view, an
 * optional icon, text fields, and an Intent started on click. The image and icon URLs are
 * android.resource URIs built from resource ids, so they can be used wherever a URL string is
 * expected. The ad counts as ready only when it has an intent. Its priority of -1 is below the
 * fixed values of the other shown ad types.
 */
package com.pelsatro.ads.dummy;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelsatro.ads.R;
import com.pelsatro.ads.NativeAd;
import com.squareup.picasso.Picasso;

public class DummyNativeAd extends NativeAd {
    /**
     * -1 means no resource; createView and the URL getters use only ids greater than zero.
     */
    private int imageResId = -1;
    private int iconResId = -1;
    private Drawable drawable = null;
    private Intent intent;
    /**
     * Kept from construction and used by getIconUrl, getImageUrl and performClick instead of the
     * context passed to those methods.
     */
    private Context context;

    public DummyNativeAd(Context context, int imageResId, Intent deeplink) {
        this.context = context;
        this.imageResId = imageResId;
        this.intent = deeplink;
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(Context context) {
        LayoutInflater inflater = getLayoutInflater(context);
        View view = inflater.inflate(R.layout.native_ad_google, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.native_ad_image);

        // Tries a set drawable first, then the image resource loaded through Picasso. With
        // neither, the inflated layout is discarded and a plain empty View is returned.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else if (imageResId > 0) {
            Picasso.with(context).load(imageResId).into(imageView);
        } else {
            view = new View(context);
        }

        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.description = body;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    private Uri resourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.getResources().getResourcePackageName(resId)
                + '/' + context.getResources().getResourceTypeName(resId)
                + '/' + context.getResources().getResourceEntryName(resId) );
    }

    @Override
    public String getIconUrl() {
        // Ids of zero or less fall back to the base class value.
        return iconResId > 0 ? resourceUri(context, iconResId).toString() : super.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return imageResId > 0 ? resourceUri(context, imageResId).toString() : super.getImageUrl();
    }

    @Override
    public String getId() {
        return "DUMMY_AD";
    }

    @Override
    public String getProviderName() {
        return "DUMMY";
    }

    @Override
    public String getAdType() {
        return "DummyNativeAd";
    }

    @Override
    public void recordImpression() {

    }

    @Override
    public void registerView(View nativeAdView) {
    }

    @Override
    public boolean isReady() {
        // Without an intent the ad is not ready, and performClick does nothing.
        return intent != null;
    }

    @Override
    public void performClick(Context context, String deepLink) {
        if (intent != null) {
            // The deepLink argument and the passed context are ignored; the stored intent is
            // started from the constructor's context.
            this.context.startActivity(intent);
        }
    }

    @Override
    public void preload(Context context) {
        // do nothing
    }

    @Override
    public int getPriority() {
        return -1;
    }
}
