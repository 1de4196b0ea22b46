/*
 * Wraps a NativeAd as a lock-screen ad of type WEATHER_AD, shown either as a full view or as a
 * banner. Each view fills its text from the ad, loads images with Picasso and wires its button to
 * a listener that queues the ad for opening after unlock and then calls openDetails. onEngage
 * reports an engagement event and then forwards the click to the ad. The first accepted
 * onImpression records it on the ad, stores a timestamp, reports an event and enqueues a
 * RecordImpressionRequest. The generic createView always throws, so callers must pick a variant.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatro.ads.NativeAd;
import com.pelsatro.app.lockscreen.NetworkState;
import com.pelsatro.client.api.ApiClient;
import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.StringUtils;
import com.ralvonix.lockscreen.sdk.common.TimeSource;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;
import com.ralvonix.lockscreen.sdk.images.LockscreenImage;
import com.ralvonix.lockscreen.sdk.impression.RecordImpressionRequest;
import com.ralvonix.lockscreen.sdk.views.ContainerProvider;
import com.ralvonix.lockscreen.sdk.views.LockScreenLauncher;
import com.squareup.picasso.Picasso;

/**
 * Represents a weather ad.
 */
public class WeatherAdContent extends AdBase {
    private static final String TAG = WeatherAdContent.class.getSimpleName();

    private final NativeAd ad;
    private LockscreenImage trackingInfo = null;

    /**
     * Creates a weather content ad that can be displayed as a full view or a banner.
     *
     * @param ad ad to show
     */
    public WeatherAdContent(NativeAd ad) {
        this.ad = ad;
        // An ad whose type is AdMobExpressAd is rejected here, so no instance ever holds one; the
        // check runs after the field is assigned, but the exception means the object is never
        // returned.
        if ("AdMobExpressAd".equals(ad.getAdType())) {
            throw new IllegalArgumentException("Admob express not supported here");
        }
    }

    @Override
    public void onEngage(Context context, String adText) {
        // The event is sent before performClick, the reverse of the security ad. The publisher field
        // is the provider name, not the ad type.
        String category = context.getString(R.string.k_lockscreen_weather);
        String action = context.getString(R.string.k_engagement);
        String campaign = ad.getId();
        String network = NetworkState.getActiveNetworkTypeName(context);
        String publisher = ad.getProviderName();
        // Same five-field order as the impression event: category, action, campaign, network,
        // publisher.
        ApiClientConfig.trackEvent(context, new String[]{category, action, campaign, network, publisher});
        ad.performClick(context, adText);
    }

    @Override
    public void onImpression(Context context) {
        // When isImpressed() already returns true the whole body is skipped, including the ad's
        // recordImpression, the preference write, the event and the request.
        if (!isImpressed()) {
            super.onImpression(context);
            ad.recordImpression();
            // Remember when the last impression was recorded
            PrefsHelper.putLong(context, "LAST_IMPRESSION_TIMESTAMP",
                    TimeSource.getInstance().currentTimeMillis());
            String category = context.getString(R.string.k_lockscreen_weather);
            String action = context.getString(R.string.k_impression);
            String campaign = ad.getId();
            String network = NetworkState.getActiveNetworkTypeName(context);
            String publisher = ad.getProviderName();
            ApiClientConfig.trackEvent(context, new String[]{category, action, campaign, network, publisher});
            // Called last; it only enqueues a RecordImpressionRequest, with WeatherAdLoadListener
            // and WeatherAdDismissListener as callbacks.
            loadAd(context);
        }
    }

    /**
     * Enqueues a record-impression request, if an API client is available.
     */
    private void loadAd(Context context) {
        ApiClient apiClient = ApiClientConfig.getClient(context);
        // Without an API client no request is sent; the impression has already been recorded on
        // the ad and tracked by then.
        if (apiClient != null) {
            apiClient.enqueueWithErrorListener(
                    new RecordImpressionRequest(),
                    new WeatherAdLoadListener(this),
                    new WeatherAdDismissListener(this)
            );
        }
    }

    /**
     * With no security code the lock screen is dismissed. With a code, pattern input is shown only
     * if the context implements ContainerProvider; for any other context nothing happens.
     */
    final void openDetails(Context context) {
        if (!PatternCodeUtil.hasSecurityCode(context)) {
            // No security code: close the lock screen
            LockScreenLauncher.dismiss(context);
        } else if (ContainerProvider.class.isAssignableFrom(context.getClass())) {
            // Security code set: show the container instead
            ContainerProvider provider = (ContainerProvider) context;
            // The cast is valid because the isAssignableFrom check above confirmed the context's
            // class implements ContainerProvider.
            provider.getContainer().showPatternInput();
        }
    }

    /**
     * Creates the view for the full version of the ad.
     */
    @SuppressLint("InflateParams")
    public View createFullView(Context context) {
        LayoutInflater inflater = getInflater(context);

        View view = inflater.inflate(R.layout.weather_ad_large, null);
        ImageView image = (ImageView) view.findViewById(R.id.weather_ad_image);
        ImageView icon = (ImageView) view.findViewById(R.id.weather_ad_icon);
        TextView title = (TextView) view.findViewById(R.id.weather_ad_title);
        TextView body = (TextView) view.findViewById(R.id.weather_ad_body);
        Button button = (Button) view.findViewById(R.id.weather_ad_button);

        // Picasso loads the icon and the main image asynchronously, so the view is returned before
        // either image appears.
        Picasso.with(context).load(ad.getIconUrl()).into(icon);
        title.setText(ad.getTitle());
        body.setText(ad.getDescription());
        button.setText(ad.getCallToAction());
        Picasso.with(context).load(ad.getImageUrl()).into(image);
        // The full view uses WeatherAdClickListener while the banner uses
        // WeatherBannerClickListener; both call openWhenUnlocked and then openDetails.
        button.setOnClickListener(new WeatherAdClickListener(this, context));

        return view;
    }

    /**
     * Creates the view for the banner version of the ad.
     */
    @SuppressLint("InflateParams")
    public View createBannerView(Context context) {
        LayoutInflater inflater = getInflater(context);

        View view = inflater.inflate(R.layout.weather_ad_banner, null);
        ImageView icon = (ImageView) view.findViewById(R.id.weather_ad_icon);
        TextView title = (TextView) view.findViewById(R.id.weather_ad_title);
        TextView body = (TextView) view.findViewById(R.id.weather_ad_body);
        Button button = (Button) view.findViewById(R.id.weather_ad_button);

        Picasso.with(context).load(ad.getIconUrl()).into(icon);
        title.setText(ad.getTitle());
        // Only the banner shortens the description, to 32 characters; the full view sets it whole,
        // and the banner has no main image.
        body.setText(StringUtils.ellipsize(ad.getDescription(), 32));
        button.setText(ad.getCallToAction());
        button.setOnClickListener(new WeatherBannerClickListener(this, context));

        return view;
    }

    @Override
    public View createView(Context context) {
        // Every call throws; callers must use createFullView or createBannerView instead.
        throw new IllegalArgumentException("Must specify full or banner");
    }

    @Override
    public AdType getType() {
        return AdType.WEATHER_AD;
    }

    @Override
    public boolean isReady(Context context) {
        // Readiness depends only on the wrapped ad.
        return ad.isReady();
    }
}
