/*
 * Lock-screen overlay that shows the clock, the on/off state with either recharge progress or a
 * temporary top-up countdown, an optional weather line, and a notification list. Through the
 * LockScreenListener methods, setContainer supplies the container used for weather, and onUpdate
 * delivers minute ticks and status bundles. Every status bundle re-renders the texts and calls
 * refreshWeather, which fetches at most once an hour through the weather callback classes. While
 * the view is attached and notifications are enabled, it binds NotificationService, whose updates
 * reach the NotificationHolder through NotificationForwarder.
 */
package com.pelsatro.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatro.app.R;
import android.support.annotation.Keep;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.ExperimentManager;
import com.pelsatro.app.lockscreen.LockScreenNotifications;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.TopupPeriod;
import com.pelsatro.app.service.NotificationService;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.app.util.SystemTimeSource;
import com.pelsatro.client.api.ApiClient;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;
import com.ralvonix.lockscreen.sdk.weather.WeatherInfo;
import com.ralvonix.lockscreen.sdk.weather.WeatherRequest;
import com.ralvonix.lockscreen.sdk.common.LocationHelper;
import com.ralvonix.lockscreen.sdk.views.LockScreenContainer;
import com.ralvonix.lockscreen.sdk.views.LockScreenListener;

import java.util.Date;
import java.util.Locale;

/**
 * Contains the pelsatro status and time/date displays, visible on top of the lock screen.
 */
@Keep
public class LockScreenStatusView
        extends RelativeLayout
        implements LockScreenListener {
    private LinearLayout standardPelsatroState;
    private LinearLayout statusTextContainer;
    private TextView pelsatroStateView;
    private TextView pelsatroDetailsView;
    private ProgressBar rechargeProgress;
    private TextView timeView;

    private TextView dateView;
    /**
     * Set to null when setupNotificationHolder removes the holder; in that case
     * notificationListener is never created.
     */
    NotificationHolder notificationHolder;

    private LinearLayout temporalPelsatroState;
    private TextView temporalRemainingView;

    private static final String logTag = LockScreenStatusView.class.getSimpleName();

    /**
     * Set by LockScreenServiceConnection and cleared in unbindNotificationService; null while
     * unbound.
     */
    NotificationService.NotificationBinder notificationService;
    private ServiceConnection serviceConnection;
    /**
     * Created only when the holder is kept. It is registered with the service on connect and
     * removed before unbinding.
     */
    NotificationService.NotificationListener notificationListener;

    private View weatherLayout;
    private ImageView weatherIcon;
    private TextView weatherText;
    WeatherInfo weatherInfo;
    /**
     * Time of the last fetch attempt, read from SystemTimeSource; 0 forces a fetch on the next
     * refresh. The error path and a failed display both reset it to 0.
     */
    long lastWeatherFetch = 0;
    /**
     * Weather display and the weather tap both need this to be non-null.
     */
    LockScreenContainer container;

    public LockScreenStatusView(Context context) {
        super(context);
        initLayout(context);
    }

    public LockScreenStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    @Override
    public void setContainer(LockScreenContainer container) {
        this.container = container;
    }

    @Override
    public void onUpdate(String key, Bundle data) {
        // Other keys are ignored. ACTION_TIME_TICK is the platform's once-a-minute broadcast, so
        // the clock stays current to the minute.
        switch (key) {
            case Intent.ACTION_TIME_TICK:
                updateClock(this.getContext());
                break;
            case "LOCKSCREEN_CUSTOM_VIEW_UPDATE":
                applyStatusBundle(data);
                break;
        }
    }

    private void bindNotificationService() {
        // Requires API 18 or later; on older versions nothing is bound and the holder receives no
        // notifications.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent serviceIntent = new Intent(getContext(), NotificationService.class);
            serviceIntent.setAction(NotificationService.CUSTOM_BINDER_ACTION);
            serviceConnection = new LockScreenServiceConnection(this);
            // The service is started only after a successful bind. A started service is not
            // destroyed when its last client unbinds.
            if(getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                getContext().startService(serviceIntent);
            } else {
                Log.e(logTag, "Failed to bind notification service");
            }
        }
    }

    /**
     * Asks the bound service to cancel the notification; while unbound this does nothing.
     */
    public void onNotificationPosted(StatusBarNotification notification) {
        if(notificationService != null) {
            notificationService.cancelNotification(notification);
        }
    }

    private void unbindNotificationService() {
        // A null connection means nothing is bound, so a repeated call does nothing. The listener
        // is removed while the binder is still usable, before unbinding.
        if(serviceConnection != null) {
            if(notificationService != null && notificationListener != null) {
                notificationService.removeListener(notificationListener);
            }
            getContext().unbindService(serviceConnection);
            serviceConnection = null;
            notificationService = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (LockScreenNotifications.isLockScreenNotificationsEnabled(getContext())) {
            bindNotificationService();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Whatever the setting is now, a binding made at attach is released.
        unbindNotificationService();
    }

    private void applyStatusBundle(Bundle data) {
        // A null bundle leaves every view and the weather untouched. Missing keys default to false
        // or 0.
        if(data != null) {
            boolean status = data.getBoolean("FREE_PASS_ACTIVE", false);
            boolean wifiEnabled = data.getBoolean("WIFI_ENABLED", false);
            boolean dataEnabled = data.getBoolean("DATA_ENABLED", false);
            boolean limitReached = data.getBoolean("LIMIT_REACHED", false);
            long bytesToRecharge = data.getLong("BYTES_TO_RECHARGE", 0);
            int progressToRecharge = data.getInt("PROGRESS_TO_RECHARGE", 0);

            Resources res = getResources();

            // Set the pelsatro on/off string
            String onOffString = status
                    ? res.getString(R.string.on)
                    : res.getString(R.string.off);
            // The on/off word is uppercased with the device locale, then inserted into the status
            // template.
            onOffString = onOffString.toUpperCase(Locale.getDefault());
            pelsatroStateView.setText(res.getString(R.string.pelsatro_status, onOffString));

            // Runs on every status update but changes the text only while a temporal top-up
            // exists.
            updateTemporalTime(getContext());

            // Set pelsatro details
            if(limitReached) {
                // Within the limit-reached case, the talktime variant gets its own message.
                if(AllowancePrefs.isInTalktimeVariant(getContext())) {
                    pelsatroDetailsView.setText(R.string.more_data_tomorrow_talktime);
                } else {
                    pelsatroDetailsView.setText(R.string.more_data_tomorrow);
                }
            } else if(wifiEnabled) {
                pelsatroDetailsView.setText(R.string.wifi_is_on);
            } else if(!dataEnabled) {
                pelsatroDetailsView.setText(R.string.no_network_connection);
            } else {
                // Reached only when the limit is not hit, Wi-Fi is off and data is on; ByteFormat
                // adds the unit to the byte count.
                pelsatroDetailsView.setText(res.getString(R.string.x_until_recharge, ByteFormat.formatWithUnit(bytesToRecharge)));
            }

            // Set alpha values
            float alpha = status ? 1.0f : 0.66f;
            // The off state dims both texts to 66% opacity.
            pelsatroStateView.setAlpha(alpha);
            pelsatroDetailsView.setAlpha(alpha);

            // The bar is blue while on and gray while off; its progress is PROGRESS_TO_RECHARGE,
            // or 0 if the key is absent.
            rechargeProgress.setProgressDrawable(
                    getResources().getDrawable(status ? R.drawable.blue_progress_bar : R.drawable.gray_progress_bar)
            );
            rechargeProgress.setProgress(progressToRecharge);

            // This also runs for the bundle that initLayout applies, before any container is set.
            refreshWeather();
        }
    }

    private void refreshWeather() {
        // The line is hidden first and reappears only when a cached or new result is shown; with
        // the experiment off it stays hidden.
        weatherLayout.setVisibility(GONE);
        if(isWeatherEnabled()) {
            long now = SystemTimeSource.getInstance().now();
            // Hourly throttle: 60*60*1000 = 3,600,000 ms. Because lastWeatherFetch starts at 0,
            // the first call fetches; after a fetch at time T, calls before T+3,600,000 reuse
            // weatherInfo instead.
            if (now >= lastWeatherFetch + (60 * 60 * 1000)) {
                ApiClient client = ApiHelper.getClient(getContext());
                // Without a client or a last known location, nothing is requested and the time is
                // not stamped, so the next update tries again while the line stays hidden.
                if(client != null) {
                    Location lastLocation = LocationHelper.getLastKnownLocation(getContext());
                    if(lastLocation != null) {
                        // The time is stamped before the request completes, so updates arriving
                        // while it is in flight do not enqueue another request.
                        lastWeatherFetch = now;
                        client.enqueueWithErrorListener(new WeatherRequest(lastLocation),
                                new WeatherResultCallback(this),
                                new WeatherErrorCallback(this));
                    }
                }
            } else {
                if(weatherInfo != null) {
                    // The cached result is shown again because the layout was just hidden above.
                    bindWeather(weatherInfo);
                }
            }
        }
    }

    /**
     * Returns true only when the info has current conditions and the container's applyWeather
     * accepts it; the caller resets lastWeatherFetch on false. container must be set before this
     * runs.
     */
    boolean bindWeather(WeatherInfo info) {
        boolean displayed = false;
        if(info != null && info.getCurrent() != null) {
            WeatherInfo.CurrentConditions conditions = info.getCurrent();
            // Locale.ENGLISH fixes the number format, and %.0f rounds, so a temperature of 21.6
            // becomes 22°C, followed by the city and country.
            weatherText.setText(String.format(Locale.ENGLISH, "%.0f°C %s, %s",
                    conditions.getTemperature(), info.getCity(), info.getCountry()));
            weatherIcon.setImageResource(conditions.getIcon().getIconRes());
            // The text and icon are set even if the container declines; only the visibility
            // depends on applyWeather.
            if(container.applyWeather(info)) {
                weatherLayout.setVisibility(VISIBLE);
                displayed = true;
            }
        }

        return displayed;
    }

    private void setupWeatherClick() {
        weatherLayout.setOnClickListener(new WeatherClickListener(this));
    }

    private boolean isWeatherEnabled() {
        return ExperimentManager.isExperimentEnabled(getContext(), "fib_weather");
    }

    private void initLayout(Context context) {
        inflate(context, R.layout.locksreen_status, this);

        findViews(context);

        // Adds the status bar height to the container's top padding, which pushes its text below
        // the status bar.
        statusTextContainer.setPadding(statusTextContainer.getPaddingLeft(), statusTextContainer.getPaddingTop() + LockscreenAds.getStatusBarHeight(context), statusTextContainer.getPaddingRight(), statusTextContainer.getPaddingBottom());
        setClockSize(context);
        updateClock(context);

        // Chosen once, at construction. With a temporal top-up, the countdown block is shown and
        // the standard state and progress bar are hidden; otherwise the reverse. Later status
        // updates do not switch this.
        if(TopupPeriod.hasTemporalTopup(context)) {
            temporalPelsatroState.setVisibility(View.VISIBLE);
            standardPelsatroState.setVisibility(View.GONE);
            rechargeProgress.setVisibility(View.GONE);
        } else {
            temporalPelsatroState.setVisibility(View.GONE);
            standardPelsatroState.setVisibility(View.VISIBLE);
            rechargeProgress.setVisibility(View.VISIBLE);
        }

        // Renders an initial status from a locally built bundle, so the view is filled before the
        // first onUpdate.
        applyStatusBundle(LockscreenAds.buildCustomViewBundle(context));

        setupNotificationHolder(context);

        setupWeatherClick();
    }

    private void setupNotificationHolder(Context context) {
        // The holder is dropped when notifications are disabled or when the host is the demo lock
        // screen activity; the exact class check does not match subclasses.
        if (!LockScreenNotifications.isLockScreenNotificationsEnabled(context) ||
                getContext().getClass() == DemoLockScreenActivity.class) {
            Log.e(logTag, "Removing notification holder");
            LockScreenManager.setAdLoadingDisabled(context, false);
            this.removeView(notificationHolder);
            notificationHolder = null;
        } else {
            // Only created when the holder is kept. With no holder, the service connection neither
            // seeds nor subscribes.
            notificationListener = new NotificationForwarder(this);
        }
    }

    private void setClockSize(Context context) {
        if(DateFormat.is24HourFormat(context)) {
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        } else {
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        }
    }

    private void findViews(Context context) {
        statusTextContainer = ((LinearLayout)findViewById(R.id.lockscreen_status_text_container));
        rechargeProgress = (ProgressBar)findViewById(R.id.lockscreen_status_recharge_progress);
        pelsatroStateView = (TextView)findViewById(R.id.lockscreen_status_pelsatro_state);
        pelsatroDetailsView = (TextView)findViewById(R.id.lockscreen_status_pelsatro_details);
        standardPelsatroState = (LinearLayout)findViewById(R.id.lockscreen_standard_pelsatro_state);
        dateView = (TextView)findViewById(R.id.lockscreen_status_clock_date);
        timeView = (TextView)findViewById(R.id.lockscreen_status_clock_time);
        notificationHolder = (NotificationHolder)findViewById(R.id.lockscreen_status_notification_holder);
        temporalRemainingView = (TextView)findViewById(R.id.lockscreen_temporal_pelsatro_time_remaining);
        temporalPelsatroState = (LinearLayout)findViewById(R.id.lockscreen_temporal_pelsatro_state);
        weatherLayout = findViewById(R.id.lockscreen_status_weather_layout);
        weatherIcon = (ImageView)findViewById(R.id.lockscreen_status_weather_icon);
        weatherText = (TextView)findViewById(R.id.lockscreen_status_weather_text);
    }

    /**
     * The date shows an abbreviated weekday and the date, and the time follows the user's
     * 12/24-hour setting. This runs at construction and on every time tick.
     */
    protected void updateClock(Context context) {
        Date now = new Date();
        java.text.DateFormat format = DateFormat.getTimeFormat(context);
        dateView.setText(
                DateUtils.formatDateTime(context,
                        now.getTime(),
                        DateUtils.FORMAT_SHOW_WEEKDAY |
                                DateUtils.FORMAT_SHOW_DATE |
                                DateUtils.FORMAT_ABBREV_WEEKDAY)
        );
        timeView.setText(format.format(now.getTime()));
    }

    private void updateTemporalTime(Context context) {
        if(TopupPeriod.hasTemporalTopup(getContext())) {
            // The countdown text is built from the unadjusted period end.
            long endTime = TopupPeriod.getUnadjustedPeriodEnd(context);
            temporalRemainingView.setText(TopupPeriod.formatPeriodText(getContext(), endTime));
        }
    }
}
