/*
 * Wraps a provider NativeAd as lockscreen content: it builds one of three views for it (an AdMob
 * express view, a "beautiful" layout with a cached background image, or a plain card), records an
 * impression once per instance, and reports engagement to counters and tracking. createView picks
 * the view from the ad type and a variant number from LockScreenManager. The background image
 * chosen by createBeautifulView is kept in a field and later added to impression and engagement
 * tracking, so those events carry it only after that view has been built.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatro.ads.NativeAd;
import com.pelsatro.ads.admob.AdMobNativeAd;
import com.pelsatro.ads.facebook.FacebookNativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.TimeSource;
import com.ralvonix.lockscreen.sdk.helper.DealImageCache;
import com.ralvonix.lockscreen.sdk.images.LockscreenImage;
import com.ralvonix.lockscreen.sdk.impression.RecordImpressionRequest;
import com.ralvonix.lockscreen.sdk.touch.TouchHelper;
import com.squareup.picasso.Picasso;

public class AdRenderer extends AdBase {

    /*
        Logging
     */

    private static final String TAG = AdRenderer.class.getSimpleName();

    /*
        Members
     */

    private final NativeAd ad;

    /**
     * Stays null until createBeautifulView picks one; while null, onEngage and onImpression skip
     * the beautiful_lockscreen tracking event.
     */
    private LockscreenImage beautifulImage = null;

    public AdRenderer(NativeAd ad) {
        this.ad = ad;

        // Express ads get their listener here so that AdMob's open callback is routed to onEngage.
        if ("AdMobExpressAd".equals(ad.getAdType())) {
            bindAdMobExpress((AdMobNativeAd) ad);
        }
    }

    private void bindAdMobExpress(AdMobNativeAd ad) {
        // The cast assumes the provider returns a NativeExpressAdView for this ad type; any other
        // view type throws ClassCastException.
        NativeExpressAdView view = (NativeExpressAdView) ad.createView(null);
        view.setAdListener(new AdMobListener(this, view));
    }

    /*
        Engagement
     */

    @Override
    public void onEngage(Context context, String unlockReason) {
        // The provider click runs first, then the counter event; the image event below is sent
        // only for the beautiful layout.
        ad.performClick(context, unlockReason);
        CounterEventSender.sendAdEngagement(context, ad.getId(), ad.getProviderName());

        if (beautifulImage != null) {
            ApiClientConfig.trackEvent(context, new String[] { "beautiful_lockscreen", "engagement", beautifulImage.getId(), beautifulImage.getCategory().toString(), ad.getId() });
        }
    }

    @Override
    public void onImpression(Context context) {
        // The impressed flag makes this run once per renderer: a second call, e.g. when the view
        // is shown again, does nothing.
        if (!isImpressed()) {
            super.onImpression(context);

            ad.recordImpression();
            // The time comes from TimeSource and overwrites the previous impression's time under
            // the same preference key.
            PrefsHelper.putLong(context, "LAST_IMPRESSION_TIMESTAMP", TimeSource.getInstance().currentTimeMillis());
            CounterEventSender.sendAdImpression(context.getApplicationContext(), ad.getId(), ad.getProviderName());

            if (beautifulImage != null) {
                ApiClientConfig.trackEvent(context, new String[] { "beautiful_lockscreen", "impression", beautifulImage.getId(), beautifulImage.getCategory().toString(), ad.getId() });
            }

            requestImpression(context);
        }
    }

    private void requestImpression(Context context) {
        // Posts to the record_ad_impression endpoint; both callbacks ignore their result, so a
        // failed post has no effect here.
        ApiClientConfig.getClient(context).enqueueWithErrorListener(new RecordImpressionRequest(),
            new ImpressionCallback(this), new DismissCallback(this));
    }

    /*
        Views
     */

    @SuppressLint("InflateParams")
    public View createBeautifulView(Context context, boolean fullScreen) {
        View view = getInflater(context).inflate(R.layout.lockscreen_content_ad_beautiful, null);

        // Title
        TextView title = (TextView) view.findViewById(R.id.native_ad_headline);
        title.setText(ad.getTitle());

        TextView description = (TextView) view.findViewById(R.id.native_ad_body_text);
        description.setText(ad.getDescription());

        ImageView icon = (ImageView) view.findViewById(R.id.native_ad_icon);
        if (icon != null) {
            if (ad.getIconUrl() != null) {
                Picasso.with(context).load(ad.getIconUrl()).into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
        }

        ImageView image = (ImageView) view.findViewById(R.id.beautiful_image);
        // The image is chosen only on the first call and reused afterwards, keeping the view and
        // the tracking events on the same image id.
        if (beautifulImage == null) {
            beautifulImage = DealImageCache.getInstance(context).pickRandomDeal(context);
        }

        DealImageCache.getInstance(context).displayImage(context, image, beautifulImage);

        Button button = (Button) view.findViewById(R.id.native_ad_engage_button);
        // Full screen (variant 1) shows the engage button with the ad's call to action; otherwise
        // the button is hidden and a TouchHelper listener is attached to the text holder instead.
        if (fullScreen) {
            button.setVisibility(View.VISIBLE);
            button.setText(getEngageText(context));
            button.setOnClickListener(new BeautifulClickListener(this, context));
        } else {
            button.setVisibility(View.GONE);
            TouchHelper.attachTouchListener(context, view.findViewById(R.id.native_ad_text_holder));
        }

        // AdChoices
        FrameLayout adChoices = (FrameLayout) view.findViewById(R.id.ad_choices_icon_holder);
        // Emptied before adding so at most one AdChoices view is present; only the Facebook branch
        // adds one.
        adChoices.removeAllViews();
        if (ad.getClass().isAssignableFrom(FacebookNativeAd.class)) {
            adChoices.addView(((FacebookNativeAd) ad).createAdChoicesView());
        }
        ad.registerView(view);

        return view;
    }

    @SuppressLint("InflateParams")
    public View createCardView(Context context) {
        View view;

        // An ad that is not ready yields an empty plain View, so callers always get a non-null
        // view, just one with nothing in it.
        if (!ad.isReady()) {
            view = new View(context);
        } else {
            view = getInflater(context).inflate(R.layout.lockscreen_content_ad_card_button, null);

            // Title
            TextView title = (TextView) view.findViewById(R.id.native_ad_headline);
            title.setText(ad.getTitle());

            TextView description = (TextView) view.findViewById(R.id.native_ad_body_text);
            description.setText(ad.getDescription());

            // Image
            ImageView image = (ImageView) view.findViewById(R.id.native_ad_image);

            Picasso.with(context).load(ad.getImageUrl()).into(image);

            ImageView icon = (ImageView) view.findViewById(R.id.native_ad_icon);
            if (icon != null) {
                if (ad.getIconUrl() != null) {
                    Picasso.with(context).load(ad.getIconUrl()).into(icon);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }

            // Button
            Button button = (Button) view.findViewById(R.id.native_ad_engage_button);
            button.setText(getEngageText(context));
            button.setOnClickListener(new NativeClickListener(this, context));

            // AdChoices
            FrameLayout adChoices = (FrameLayout) view.findViewById(R.id.ad_choices_icon_holder);
            adChoices.removeAllViews();
            if (ad.getClass().isAssignableFrom(FacebookNativeAd.class)) {
                adChoices.addView(((FacebookNativeAd) ad).createAdChoicesView());
            }
            ad.registerView(view);
        }

        return view;
    }

    @SuppressLint("InflateParams")
    public View createAdMobView(Context context) {
        // The provider builds the express view itself; no layout is inflated here.
        View view = ad.createView(context);
        ad.registerView(view);

        return view;
    }

    @Override
    public View createView(Context context) {
        View view;

        // Express ads ignore the variant and always use the provider's own view.
        if ("AdMobExpressAd".equals(ad.getAdType())) {
            view = createAdMobView(context);
        } else {
            // Example: variant 1 gives the beautiful layout with a button, variant 2 the beautiful
            // layout without one, and 0 or any negative value the card.
            int variant = LockScreenManager.getBeautifulLockscreenVariant(context);

            if (variant > 0) {
                view = createBeautifulView(context, variant == 1);
            } else {
                view = createCardView(context);
            }
        }

        return view;
    }

    /*
        Getters
     */

    @Override
    public AdType getType() {
        return AdType.AD;
    }

    public String getEngageText(Context context) {
        // The context is not read; the text is the ad's call to action as the provider gives it.
        return ad.getCallToAction();
    }

    @Override
    public boolean isReady(Context context) {
        return ad.isReady();
    }

    public NativeAd getAd() {
        return ad;
    }
}
