/*
 * Wraps a loaded InMobiNative and copies its title, description, call to action, icon and
 * screenshot URL from the ad's JSON content using InMobiAdParser. It renders them into the
 * native_ad_inmobi layout. Clicks and view binding are handed to the SDK object, and the ad
 * reports ready at once with priority 1.
 */
package com.pelsatro.ads.networks.inmobi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatro.ads.R;
import com.pelsatro.ads.NativeAd;
import com.inmobi.ads.InMobiNative;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * InMobi native ad
 *
 * @see NativeAd
 */

public class InMobiNativeAd extends NativeAd {

    private static final String TAG = InMobiNativeAd.class.getSimpleName();

    /**
     * Gates the icon, headline and body in getView and the icon prefetch in preload; while it is
     * false, only the screenshot image is shown or fetched.
     */
    private boolean hasExtendedContent = false;
    private InMobiNative inMobiNative;


    public InMobiNativeAd(InMobiNative inMobiNative) {
        this.inMobiNative = inMobiNative;

        // The parser logs JSON errors and carries on, so any field missing from the content stays
        // null here.
        InMobiAdParser adParser = new InMobiAdParser(inMobiNative.getAdContent().toString());
        title = adParser.getTitle();
        description = adParser.getDescription();
        callToAction = adParser.getCta();
        iconUrl = adParser.getIconUrl();
        imageUrl = adParser.getScreenshotUrl();

    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(Context context) {
        View view = getLayoutInflater(context).inflate(R.layout.native_ad_inmobi, null);
        return getView(context, view);
    }

    @Override
    public View getView(Context context, View view) {
        ImageView imageThumb = (ImageView) view.findViewById(R.id.native_ad_image);
        Picasso.with(context).load(getImageUrl()).into(imageThumb);
        if (hasExtendedContent) {
            ImageView imageHero = (ImageView) view.findViewById(R.id.native_ad_icon);
            Picasso.with(context).load(getIconUrl()).into(imageHero);
            TextView tvHeadline = (TextView) view.findViewById(R.id.native_ad_headline);
            tvHeadline.setText(getTitle());
            TextView tvBody = (TextView) view.findViewById(R.id.native_ad_body_text);
            tvBody.setText(getDescription());
        }
        return view;
    }

    @Override
    public String getAdType() {
        return "InMobiNativeAd";
    }

    @Override
    public String getId() {
        // Locale.ENGLISH keeps lower-casing the same on every device locale; for example, the
        // title "Play Now" gives "inmobi_play_now".
        return "inmobi_" + getTitle().toLowerCase(Locale.ENGLISH).replace(" ", "_");
    }

    @Override
    public void recordImpression() {
        // nop
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void performClick(Context context, String url) {
        if (inMobiNative != null) {
            // The SDK records the click and opens the ad's own landing page; null means no extra
            // parameters are sent with the click.
            inMobiNative.reportAdClickAndOpenLandingPage(null);
        }

    }

    @Override
    public void preload(Context context) {
        Picasso.with(context).load(getImageUrl()).fetch();
        if (hasExtendedContent) {
            Picasso.with(context).load(getIconUrl()).fetch();
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void registerView(View view) {
        if (inMobiNative != null) {
            // Hands the displayed view to the SDK object so it can track it; recordImpression
            // itself does nothing.
            InMobiNative.bind(view, inMobiNative);
        }
    }

    @Override
    public String getProviderName() {
        return InMobiAdProvider.AD_SOURCE;
    }
}
