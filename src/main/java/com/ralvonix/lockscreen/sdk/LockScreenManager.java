/*
 * Static entry point a host app uses to configure and control the lock screen: settings are
 * written as shared preferences through PrefsHelper, LockScreenService is started and stopped, and
 * AdRequest objects are assembled from the stored ad unit ids. Setters only write preferences and
 * the build methods read them back later, so values must be stored before a config is built or a
 * provider priority is set. getActiveAdConfig chooses between the beautiful, swipable and base
 * configs, and the first two start from buildAdConfig and override single fields. Ad tracking
 * status is re-checked on a background thread when forced or when more than a day has passed since
 * the last successful check.
 */
package com.ralvonix.lockscreen.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.pelsatro.ads.AdRequest;
import com.pelsatro.ads.admob.AdMobAdapter;
import com.pelsatro.ads.networks.cpi.CpiAdProvider;
import com.pelsatro.ads.facebook.FacebookAdapter;
import com.pelsatro.ads.google.GoogleAdapter;
import com.pelsatro.ads.networks.inmobi.InMobiAdProvider;
import com.inmobi.sdk.InMobiSdk;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.StringUtils;
import com.ralvonix.lockscreen.sdk.helper.CustomViewHelper;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;
import com.ralvonix.lockscreen.sdk.helper.SwipableContentHelper;
import com.ralvonix.lockscreen.sdk.services.LockScreenService;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class LockScreenManager {
    /**
     * Kept in step with service start and stop; reads as false when never written.
     */
    private static final String PREF_LOCKSCREEN_ENABLED = "lockScreenEnabled";

    private static final String PREF_KEY_AD_UNIT_IDS = "google_ad_unit_id";
    private static final String PREF_KEY_TEMPLATE_IDS = "google_ad_template_id";

    /**
     * Written by setFacebookAdUnit and passed to setClickUrl by buildAdConfig.
     */
    private static final String PREF_KEY_AD_UNIT_FACEBOOK = "facebook_ad_unit_id";
    /**
     * Holds the InMobi placement id written by setInMobiAccount; buildAdConfig passes it to
     * setExpiry.
     */
    private static final String PREF_KEY_EXPIRY = "inmobi_placement_id";
    private static final String PREF_KEY_ACCOUNT_ID = "inmobi_account_id";
    /**
     * Written by setCpiAdUnit and passed to setTrackingUrl by buildAdConfig.
     */
    private static final String PREF_KEY_TRACKING_URL = "jana_cpi_ad_unit_id";
    private static final String PREF_KEY_ADMOB_APP_ID = "ADMOB_APP_ID";
    private static final String PREF_KEY_ADMOB_PLACEMENT_ID = "ADMOB_PLACEMENT_ID";

    /**
     * Same as startLockScreenService with debug mode off.
     */
    public static void enableLockScreen(Context ctx) {
        startLockScreenService(ctx, false);
    }

    public static void configureLockScreen(Context ctx, String apiUrl, String appName, int appVersion) {
        ApiClientConfig.setBaseUrl(ctx, apiUrl);
        ApiClientConfig.setAppId(ctx, appName);
        ApiClientConfig.setAppVersion(ctx, appVersion);
    }

    public static void initCrashReporting(Context ctx) {
        // Registers the Answers and Crashlytics kits with Fabric for this context.
        Fabric.with(ctx, new Answers(), new Crashlytics());
    }

    public static void startLockScreenService(Context ctx, boolean debugMode) {
        // The flag is written before the service starts, so isLockScreenEnabled already reports
        // true while the service is starting.
        setLockScreenEnabled(ctx, true);

        Intent service = new Intent(ctx, LockScreenService.class);
        // The debug flag reaches LockScreenService only through this intent extra.
        service.putExtra("DEBUG_MODE", debugMode);
        ctx.startService(service);

        // Passes false, so the ad tracking check runs only when more than a day has passed since
        // the last stored check.
        refreshAdTracking(ctx, false);
    }

    public static void setUseChinaLockScreen(Context ctx, boolean isChina) {
        // Besides choosing the lock screen, a true value makes refreshAdTracking return without
        // any check.
        PrefsHelper.getPrefs(ctx).edit().putBoolean("USE_CHINA_LOCKSCREEN", isChina).apply();
    }

    public static boolean isUseChinaLockScreen(Context ctx) {
        return PrefsHelper.getPrefs(ctx).getBoolean("USE_CHINA_LOCKSCREEN", false);
    }

    public static void disableLockScreen(Context ctx) {
        // Cleared before stopping, the mirror image of startLockScreenService.
        setLockScreenEnabled(ctx, false);

        Intent service = new Intent(ctx, LockScreenService.class);
        ctx.stopService(service);
    }

    private static void setLockScreenEnabled(Context ctx, boolean enabled) {
        // apply() updates the in-memory value at once and writes to disk asynchronously.
        PrefsHelper.getPrefs(ctx).edit().putBoolean(PREF_LOCKSCREEN_ENABLED, enabled).apply();
    }

    public static boolean isLockScreenEnabled(Context ctx) {
        return PrefsHelper.getPrefs(ctx).getBoolean(PREF_LOCKSCREEN_ENABLED, false);
    }

    public static void setGoogleAdUnits(Context ctx, String adUnitIdKey, String templateIdKey) {
        // Both ids go through one editor, so they are applied together.
        PrefsHelper.getPrefs(ctx).edit().putString(PREF_KEY_AD_UNIT_IDS, adUnitIdKey).putString(PREF_KEY_TEMPLATE_IDS, templateIdKey).apply();
    }

    public static void setFacebookAdUnit(Context ctx, String adId) {
        PrefsHelper.getPrefs(ctx).edit().putString(PREF_KEY_AD_UNIT_FACEBOOK, adId).apply();
    }

    public static void setCpiAdUnit(Context ctx, String link) {
        PrefsHelper.putString(ctx, PREF_KEY_TRACKING_URL, link);
    }

    public static void setInMobiAccount(Context ctx, String accountId, long placementId) {
        // Account id and placement id use two separate editors, each applied on its own; the
        // placement is stored as a long.
        PrefsHelper.getPrefs(ctx).edit().putString(PREF_KEY_ACCOUNT_ID, accountId).apply();
        PrefsHelper.getPrefs(ctx).edit().putLong(PREF_KEY_EXPIRY, placementId).apply();
    }

    public static void initInMobi(Context ctx, String language, Location location) {
        // Reads back the account id saved by setInMobiAccount, so that must be called first.
        InMobiSdk.init(ctx, PrefsHelper.getString(ctx, PREF_KEY_ACCOUNT_ID));
        // A null language or location is skipped rather than passed to the SDK.
        if (language != null) {
           InMobiSdk.setLanguage(language);
        }
        if (location != null) {
           InMobiSdk.setLocation(location);
        }
    }

    public static void refreshAdTracking(Context ctx, boolean shouldCheckAdTracking) {
        // The China lock screen flag skips the check even when it is forced.
        if (isUseChinaLockScreen(ctx)) return;

        // Seconds, the same unit AdTrackingTask stores, so the day comparison below is consistent.
        final long currentTimeSeconds = System.currentTimeMillis() / 1000L;
        final long timestamp = PrefsHelper.getLongOrMinusOne(ctx, "AD_TRACKING_CHECK_TIMESTAMP");
        final long dayInSeconds = 24 * 60 * 60;

        // Strictly greater: with a stored 1,000,000 and a day of 86,400, now = 1,086,400 gives no
        // check and 1,086,401 gives one.
        final boolean shouldUpdateAdTrackingStatus = currentTimeSeconds > (timestamp + dayInSeconds);

        if (shouldCheckAdTracking || shouldUpdateAdTrackingStatus) {
            // A new thread per call; the task stores currentTimeSeconds only when the advertising
            // id info was read.
            new Thread(new AdTrackingTask(ctx, currentTimeSeconds)).start();
        }
    }

    public static AdRequest buildAdConfig(Context ctx) {
        AdRequest config = new AdRequest();

        String adUnit = PrefsHelper.getString(ctx, PREF_KEY_AD_UNIT_IDS);
        String adTemplate = PrefsHelper.getString(ctx, PREF_KEY_TEMPLATE_IDS);

        // Unit and template ids exactly as stored by setGoogleAdUnits.
        config.setIds(adUnit, adTemplate);
        config.setClickUrl(PrefsHelper.getString(ctx, PREF_KEY_AD_UNIT_FACEBOOK));
        config.setExpiry(PrefsHelper.getLongOrMinusOne(ctx, PREF_KEY_EXPIRY));
        config.setTrackingUrl(PrefsHelper.getString(ctx, PREF_KEY_TRACKING_URL));
        // AdMob app id first and placement second, both from setAdmobAppAndPlacement.
        config.setLink(PrefsHelper.getString(ctx, PREF_KEY_ADMOB_APP_ID), PrefsHelper.getString(ctx, PREF_KEY_ADMOB_PLACEMENT_ID));

        return config;
    }

    public static AdRequest getActiveAdConfig(Context ctx) {
        final int beautifulLockscreenVariant = getBeautifulLockscreenVariant(ctx);
        // A beautiful variant above 0 wins over the swipable variant; for example, variant 2
        // returns the beautiful config even when the swipable variant is set.
        if (beautifulLockscreenVariant > 0) {
            return buildBeautifulAdConfig(ctx);
        }

        return SwipableContentHelper.isSwipableVariant(ctx) ? buildSwipableAdConfig(ctx) : buildAdConfig(ctx);
    }

    public static AdRequest buildSwipableAdConfig(Context ctx) {
        AdRequest config = buildAdConfig(ctx);

        // A null default plus the blank check means an unset or empty value keeps the base
        // Facebook unit.
        final String fbId = PrefsHelper.getStringOrDefault(ctx, "SWIPABLE_AD_UNIT_FACEBOOK", null);
        if (!StringUtils.isBlank(fbId)) {
            config.setClickUrl(fbId);
        }

        final String admobId = PrefsHelper.getStringOrDefault(ctx, "SWIPABLE_AD_UNIT_ADMOB", null);
        if (!StringUtils.isBlank(admobId)) {
            // getLinkText() is passed back into the first setLink slot, the one buildAdConfig
            // fills with the AdMob app id, so only the second slot is replaced.
            config.setLink(config.getLinkText(), admobId);
        }

        return config;
    }

    public static void setSwipableFacebookAdUnit(Context ctx, String adId) {
        PrefsHelper.putString(ctx, "SWIPABLE_AD_UNIT_FACEBOOK", adId);
    }

    public static void setSwipableAdmobUnit(Context ctx, String adId) {
        PrefsHelper.putString(ctx, "SWIPABLE_AD_UNIT_ADMOB", adId);
    }

    public static void startComponent(Context ctx, Class viewClass) {
        // Only records the view class; nothing is shown here.
        CustomViewHelper.setViewClass(ctx, viewClass);
    }

    public static void setFirstProviderPriority(Context ctx, int priority) {
        // Each priority setter builds the active config at call time, so variants and ad units
        // stored afterwards are not reflected in what the adapter receives.
        FacebookAdapter.setAdPriority(ctx, getActiveAdConfig(ctx), priority);
    }

    public static void setSecondProviderPriority(Context ctx, int priority) {
        CpiAdProvider.setAdPriority(ctx, getActiveAdConfig(ctx), priority);
    }

    public static void setThirdProviderPriority(Context ctx, int priority) {
        InMobiAdProvider.setAdPriority(ctx, getActiveAdConfig(ctx), priority);
    }

    public static void setFourthProviderPriority(Context ctx, int priority) {
        GoogleAdapter.setAdPriority(ctx, getActiveAdConfig(ctx), priority);
    }

    public static void setFifthProviderPriority(Context ctx, int priority) {
        AdMobAdapter.setAdPriority(ctx, getActiveAdConfig(ctx), priority);
    }

    public static void setShowOfflineDialog(Context ctx, boolean show) {
        PrefsHelper.putBoolean(ctx, "SHOW_OFFLINE_DIALOG", show);
    }

    public static long getLastImpressionTimestamp(Context ctx) {
        // Read only; nothing in this class writes this key.
        return PrefsHelper.getLongOrMinusOne(ctx, "LAST_IMPRESSION_TIMESTAMP");
    }

    public static long getLastLockscreenDisplayTimestamp(Context ctx) {
        return PrefsHelper.getLongOrMinusOne(ctx, "LAST_LOCKSCREEN_DISPLAY_TIMESTAMP");
    }

    public static void setAdLoadingDisabled(Context ctx, boolean disable) {
        PrefsHelper.putBoolean(ctx, "AD_LOADING_DISABLED", disable);
    }

    public static boolean isAdLoadingDisabled(Context ctx) {
        return PrefsHelper.getBoolean(ctx, "AD_LOADING_DISABLED", false);
    }

    public static void setRetryOnEmptyCache(Context ctx, boolean retry) {
        PrefsHelper.putBoolean(ctx, "RETRY_ON_EMPTY_CACHE", retry);
    }

    public static boolean isRetryOnEmptyCache(Context ctx) {
        return PrefsHelper.getBoolean(ctx, "RETRY_ON_EMPTY_CACHE", false);
    }

    /**
     * The app's own signature permission, which the senders of the lock screen's unlock, view-ad,
     * close and engage actions must hold.
     */
    public static String getActionPermission(Context ctx) {
        // Built from the running package name, so package com.example.app yields
        // com.example.app.permission.LOCKSCREEN_ACTION.
        return ctx.getPackageName() + ".permission.LOCKSCREEN_ACTION";
    }

    public static void broadcastPowerConnected(Context ctx) {
        // No extras are attached; the action string alone carries the event.
        Intent intent = new Intent("com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_POWER_CONNECTED");
        ctx.sendBroadcast(intent);
    }

    public static void broadcastPowerDisconnected(Context ctx) {
        Intent intent = new Intent("com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_POWER_DISCONNECTED");
        ctx.sendBroadcast(intent);
    }

    public static void setDealVariant(Context ctx, int variant) {
        PrefsHelper.putInt(ctx, "DEAL_VARIANT", variant);
    }

    public static void setDealApiUri(Context ctx, String apiUrl) {
        PrefsHelper.putString(ctx, "DEAL_API_URI", apiUrl);
    }

    public static void setNewsExperimentEnabled(Context ctx, boolean enabled) {
        PrefsHelper.putBoolean(ctx, "NEWS_EXPERIMENT_ENABLED", enabled);
    }

    public static void setNewsApiUri(Context ctx, String apiUrl) {
        PrefsHelper.putString(ctx, "NEWS_API_URI", apiUrl);
    }

    public static void setNewsDisplayInterval(Context ctx, int interval) {
        PrefsHelper.putInt(ctx, "NEWS_DISPLAY_INTERVAL", interval);
    }

    public static void setDealDisplayInterval(Context ctx, int interval) {
        PrefsHelper.putInt(ctx, "DEAL_DISPLAY_INTERVAL", interval);
    }

    public static void setVideoSizeExperimentVariant(Context ctx, int variant) {
        PrefsHelper.putInt(ctx, "VIDEO_SIZE_EXPERIMENT_VARIANT", variant);
    }

    public static void setVideoMaxExperimentVariant(Context ctx, int variant) {
        PrefsHelper.putInt(ctx, "VIDEO_MAX_EXPERIMENT_VARIANT", variant);
    }

    public static void setAdmobAppAndPlacement(Context ctx, String appId, String placementId) {
        PrefsHelper.getPrefs(ctx).edit().putString(PREF_KEY_ADMOB_APP_ID, appId).putString(PREF_KEY_ADMOB_PLACEMENT_ID, placementId).apply();
    }

    public static void setTopupVariant(Context ctx, int topupVariant) {
        // Stored as the swipable variant, which getActiveAdConfig consults when no beautiful
        // variant is set.
        SwipableContentHelper.setSwipableVariant(ctx, topupVariant);
    }

    public static void setServiceLockScreenEnabled(Context ctx, boolean useService) {
        PrefsHelper.putBoolean(ctx, "USE_SERVICE_LOCKSCREEN", useService);
    }

    public static boolean isServiceLockScreenEnabled(Context ctx) {
        return PrefsHelper.getBoolean(ctx, "USE_SERVICE_LOCKSCREEN", false);
    }

    public static void setTemporalTopupPeriodLength(Context ctx, long length) {
        PrefsHelper.putLong(ctx, "TEMPORAL_TOPUP_PERIOD_LENGTH", length);
    }

    public static long getTemporalTopupPeriodLength(Context ctx) {
        // Reads as 0 when never set.
        return PrefsHelper.getLong(ctx, "TEMPORAL_TOPUP_PERIOD_LENGTH", 0L);
    }

    public static void setBeautifulLockscreenVariant(Context ctx, int variant) {
        PrefsHelper.putInt(ctx, "BEAUTIFUL_LOCKSCREEN_VARIANT", variant);
    }

    public static int getBeautifulLockscreenVariant(Context ctx) {
        // The default 0 means no beautiful variant, so getActiveAdConfig falls through to the
        // swipable or base config.
        return PrefsHelper.getInt(ctx, "BEAUTIFUL_LOCKSCREEN_VARIANT", 0);
    }

    public static void setBeautifulFacebookAdUnit(Context ctx, String adId) {
        PrefsHelper.putString(ctx, "BEAUTIFUL_AD_UNIT_FACEBOOK", adId);
    }

    public static void setBeautifulCpiAdUnit(Context ctx, String adId) {
        PrefsHelper.putString(ctx, "BEAUTIFUL_AD_UNIT_JANA", adId);
    }

    public static AdRequest buildBeautifulAdConfig(Context ctx) {
        AdRequest config = buildAdConfig(ctx);

        final String fbId = PrefsHelper.getStringOrDefault(ctx, "BEAUTIFUL_AD_UNIT_FACEBOOK", null);
        if (!StringUtils.isBlank(fbId)) {
            config.setClickUrl(fbId);
        }

        // Overrides the CPI unit the same way the Facebook unit is overridden above: only when the
        // stored value is not blank.
        final String cpiId = PrefsHelper.getStringOrDefault(ctx, "BEAUTIFUL_AD_UNIT_JANA", null);
        if (!StringUtils.isBlank(cpiId)) {
            config.setTrackingUrl(cpiId);
        }

        // clears the AdMob app and placement ids
        config.setLink(null, null);
        return config;
    }

    public static void setLockScreenContents(Context ctx, List contents) {
        PatternCodeUtil.saveCode(ctx, contents);
    }

    public static void resetLockScreenContents(Context ctx) {
        // The cast picks the String overload of saveSecurityCode for the null argument.
        PatternCodeUtil.saveSecurityCode(ctx, (String) null);
    }

    public static void saveSecurityAdConfig(Context ctx, AdRequest config) {
        // One editor with a single apply at the end; absent fields remove their keys so
        // getSecurityAdConfig never returns an id left over from an earlier save.
        SharedPreferences.Editor editor = PrefsHelper.getPrefs(ctx).edit();

        if (config.hasClickUrl()) {
            editor.putString("SECURITY_AD_UNIT_FACEBOOK", config.getClickUrl());
        } else {
            editor.remove("SECURITY_AD_UNIT_FACEBOOK");
        }

        if (config.hasTrackingUrl()) {
            editor.putString("SECURITY_AD_UNIT_JANA", config.getTrackingUrl());
        } else {
            editor.remove("SECURITY_AD_UNIT_JANA");
        }

        editor.apply();
    }

    public static AdRequest getSecurityAdConfig(Context ctx) {
        AdRequest config = new AdRequest();

        // Only the Facebook and CPI slots are filled; the Google unit, template and AdMob ids stay
        // unset.
        config.setClickUrl(PrefsHelper.getString(ctx, "SECURITY_AD_UNIT_FACEBOOK"));
        config.setTrackingUrl(PrefsHelper.getString(ctx, "SECURITY_AD_UNIT_JANA"));

        return config;
    }

    public static boolean isAdsOnlySwipable(Context ctx) {
        return PrefsHelper.getBoolean(ctx, "ADS_ONLY_SWIPABLE", false);
    }

    public static void setAdsOnlySwipable(Context ctx, boolean isSwipable) {
        PrefsHelper.putBoolean(ctx, "ADS_ONLY_SWIPABLE", isSwipable);
    }

    public static AdRequest getWeatherAdConfig(Context ctx) {
        AdRequest config = new AdRequest();

        // Same shape as getSecurityAdConfig, but with its own keys, so the two configs never
        // overwrite each other.
        config.setClickUrl(PrefsHelper.getString(ctx, "WEATHER_AD_UNIT_FACEBOOK"));
        config.setTrackingUrl(PrefsHelper.getString(ctx, "WEATHER_AD_UNIT_JANA"));

        return config;
    }

    public static void saveWeatherAdConfig(Context ctx, AdRequest config) {
        // Mirrors saveSecurityAdConfig on the weather keys, removing any id the config lacks.
        SharedPreferences.Editor editor = PrefsHelper.getPrefs(ctx).edit();

        if (config.hasClickUrl()) {
            editor.putString("WEATHER_AD_UNIT_FACEBOOK", config.getClickUrl());
        } else {
            editor.remove("WEATHER_AD_UNIT_FACEBOOK");
        }

        if (config.hasTrackingUrl()) {
            editor.putString("WEATHER_AD_UNIT_JANA", config.getTrackingUrl());
        } else {
            editor.remove("WEATHER_AD_UNIT_JANA");
        }

        editor.apply();
    }
}
