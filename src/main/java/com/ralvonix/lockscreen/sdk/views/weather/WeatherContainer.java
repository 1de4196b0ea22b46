/*
 * Shows the weather screen inside a pull-to-refresh layout, with current, hourly and daily
 * sections plus a banner ad slot and a large ad slot. A pull calls loadWeather and loadAds. The
 * request then ends in WeatherResultListener or WeatherErrorListener, and every path, including
 * the early exit when no request is sent, turns the spinner off. Ads come from one AdPrefetcher
 * that all instances share, created on first use.
 */
package com.ralvonix.lockscreen.sdk.views.weather;

import android.content.Context;
import android.location.Location;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.pelsatro.ads.AdPrefetcher;
import com.pelsatro.ads.FillThreshold;
import com.pelsatro.ads.NativeAd;
import com.pelsatro.client.api.ApiClient;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.ad.WeatherAdContent;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.ralvonix.lockscreen.sdk.common.LocationHelper;
import com.ralvonix.lockscreen.sdk.weather.WeatherInfo;
import com.ralvonix.lockscreen.sdk.weather.WeatherRequest;

public class WeatherContainer extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    static final String TAG = WeatherContainer.class.getSimpleName();

    private ScrollView scrollView;
    private WeatherInstantView instantView;
    private WeatherHourlyView hourlyView;
    private WeatherDailyView dailyView;
    private View backButton;
    private View swipeRefreshText;
    private FrameLayout bannerAdContainer;
    private FrameLayout largeAdContainer;

    /**
     * Shared by every WeatherContainer and created only in getAdManager, which is synchronized so
     * two threads cannot each build a prefetcher.
     */
    private static AdPrefetcher adManager;

    /**
     * Package-private so BackClickListener can read it; it stays null until setCallbackHandler is
     * called.
     */
    WeatherCallback callbackHandler;

    //region Constructors
    public WeatherContainer(Context context) {
        super(context);
        init(context);
    }

    public WeatherContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    //endregion
    //region Properties

    private static synchronized AdPrefetcher getAdManager(Context context) {
        // A null context skips creation, so this can return null and callers must check it; once
        // created, the same instance is returned whatever context is passed.
        if (adManager == null && context != null) {
            adManager = new AdPrefetcher(new FillThreshold.RangeFillThreshold(3, 2), LockScreenManager.getWeatherAdConfig(context));
            adManager.prefetch(context);
        }

        return adManager;
    }
    //endregion
    //region Initialization
    private void init(Context context) {
        // With a null context nothing is inflated and every view field stays null; the other
        // methods rely on these fields being set.
        if (context != null) {
            inflate(context,
                    R.layout.weather_container,
                    this);
            // Order matters: the ids exist only after inflate, and bindBackButton needs backButton
            // from findViews.
            findViews();
            bindBackButton();
            setOnRefreshListener(this);
        }
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new BackClickListener(this));
    }
    //endregion
    //region Helpers

    private void showNoWeather() {
        instantView.setVisibility(GONE);
        hourlyView.setVisibility(GONE);
        dailyView.setVisibility(GONE);
        swipeRefreshText.setVisibility(VISIBLE);
    }

    //endregion
    //region Publics
    public void setWeather(WeatherInfo weather) {
        // A null WeatherInfo, or one with current, hourly and daily all null, counts as no data
        // and shows only the swipe-to-refresh hint.
        if (weather == null || (weather.getCurrent() == null &&
                weather.getHourly() == null &&
                weather.getDaily() == null)) {
            showNoWeather();
            Log.e(TAG, "Got no weather data");
        } else {
            // Each section is shown and filled only when its part is non-null and hidden
            // otherwise; data with current and daily but no hourly shows two sections.
            swipeRefreshText.setVisibility(GONE);
            if (weather.getCurrent() != null) {
                instantView.setVisibility(VISIBLE);
                instantView.setWeather(weather);
            } else {
                Log.e(TAG, "No instant weather");
                instantView.setVisibility(GONE);
            }
            if (weather.getHourly() != null) {
                hourlyView.setVisibility(VISIBLE);
                hourlyView.setWeather(weather);
            } else {
                Log.e(TAG, "No hourly weather");
                hourlyView.setVisibility(GONE);
            }
            if (weather.getDaily() != null) {
                dailyView.setVisibility(VISIBLE);
                dailyView.setWeather(weather);
            } else {
                Log.e(TAG, "No daily weather");
                dailyView.setVisibility(GONE);
            }
        }
    }

    private void findViews() {
        scrollView = (ScrollView)findViewById(R.id.weather_container_scrollview);
        instantView = (WeatherInstantView)findViewById(R.id.weather_container_instant);
        hourlyView = (WeatherHourlyView)findViewById(R.id.weather_container_hourly);
        dailyView = (WeatherDailyView)findViewById(R.id.weather_container_daily);
        backButton = findViewById(R.id.weather_container_back);
        swipeRefreshText = findViewById(R.id.weather_container_swipe_refresh_text);
        bannerAdContainer = (FrameLayout) findViewById(R.id.weather_container_banner_ad);
        largeAdContainer = (FrameLayout) findViewById(R.id.weather_container_large_ad);
    }

    public void setBannerAd(WeatherAdContent ad) {
        // Old views are removed first, so passing null clears the slot; a null context also leaves
        // the slot empty.
        bannerAdContainer.removeAllViews();
        if (ad != null) {
            Context context = getContext();
            if (context != null) {
                bannerAdContainer.addView(ad.createBannerView(context));
            }
        }
    }

    public void setLargeAd(WeatherAdContent ad) {
        largeAdContainer.removeAllViews();
        if (ad != null) {
            Context context = getContext();
            if (context != null) {
                largeAdContainer.addView(ad.createFullView(context));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both loads start together; only the weather path turns off the spinner.
        loadWeather();
        loadAds();
    }

    public void loadAds() {
        // Returns null only when no prefetcher exists yet and the context is null; no ads change
        // then.
        if (getAdManager(getContext()) != null) {
            // The first polled ad goes to the banner slot and the second to the large slot. A null
            // poll leaves that slot's current ad in place, and onImpression runs before the view
            // is added.
            NativeAd banner = adManager.pollAd(getContext());
            if (banner != null) {
                WeatherAdContent bannerAd = new WeatherAdContent(banner);
                bannerAd.onImpression(getContext());
                setBannerAd(bannerAd);
            }

            NativeAd fullscreen = adManager.pollAd(getContext());
            if (fullscreen != null) {
                WeatherAdContent fullscreenAd = new WeatherAdContent(fullscreen);
                fullscreenAd.onImpression(getContext());
                setLargeAd(fullscreenAd);
            }
        }
    }

    @Override
    public boolean canChildScrollUp() {
        // SwipeRefreshLayout asks this before starting a refresh; returning true while the scroll
        // view can still scroll up (direction -1) keeps a pull mid-content from refreshing.
        if (scrollView.canScrollVertically(-1)){
            return true;
        } else return super.canChildScrollUp();
    }

    public void loadWeather() {
        ApiClient client = ApiClientConfig.getClient(getContext());
        // No request is sent without an API client or a last known location; the spinner then
        // stops at once.
        if (client != null) {
            Location location = LocationHelper.getLastKnownLocation(getContext());
            if (location != null) {
                WeatherRequest request = new WeatherRequest(location);
                // The spinner keeps turning until one of these listeners turns it off.
                client.enqueueWithErrorListener(request, new WeatherResultListener(this), new WeatherErrorListener(this));
                return;
            }
        }
        setRefreshing(false);
    }
    //endregion
    //region Nested Interfaces
    public void setCallbackHandler(WeatherCallback callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * Receives back-button taps from this container through BackClickListener.
     */
    public interface WeatherCallback {
        void onBack();
    }
    //endregion


}
