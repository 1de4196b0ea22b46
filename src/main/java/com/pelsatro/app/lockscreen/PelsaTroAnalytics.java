/*
 * Sends crash reports and custom analytics events through the Fabric Answers and Crashlytics kits,
 * plus the lockscreen SDK's own crash reporting. initialize registers those kits and should run
 * before the logging methods. Each logging method wraps its work in a catch-all, so an analytics
 * failure never reaches the caller. Lockscreen ad impressions and engagements are logged twice,
 * once as an "Ad Interaction" event and once as a "LockscreenEvent".
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.SessionStartEvent;
import com.pelsatro.app.util.ByteFormat;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventType;

import io.fabric.sdk.android.Fabric;

public class PelsaTroAnalytics {

    private static final String TAG = PelsaTroAnalytics.class.getSimpleName();

    public static void initialize(Context context) {
        try {
            Fabric.with(context, new Answers(), new Crashlytics());
            // Also turns on the lockscreen SDK's crash reporting; any failure in either step is
            // logged, not thrown.
            LockScreenManager.initCrashReporting(context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void logException(Exception exception) {
        try {
            // Any failure while reporting is dropped silently, as in every logging method below.
            Crashlytics.logException(exception);
        } catch (Exception e) { }
    }

    public static void logSessionStart() {
        try {
            SessionStartEvent startSessionEvent = new SessionStartEvent();
            Answers.getInstance().logSessionStart(startSessionEvent);
        } catch (Exception e) { }
    }

    public static void logRegistration(RegistrationManager.RegistrationStep registrationStep) {
        try {
            CustomEvent registrationEvent = new CustomEvent("RegistrationEvent");
            registrationEvent.putCustomAttribute("Step", registrationStep.toString());
            Answers.getInstance().logCustom(registrationEvent);
        } catch (Exception e) { }
    }

    public static void logLockscreenEvent(CounterEventType eventType, String adId, String adSource) {

        try {
            if(PelsaTroAnalytics.isAdEvent(eventType)) {
                // The ad event is logged separately first; the general lockscreen event below is
                // logged for every event type.
                PelsaTroAnalytics.logAdInteraction("Lockscreen", eventType, adId, adSource);
            }

            CustomEvent lockscreenEvent = new CustomEvent("LockscreenEvent");
            lockscreenEvent.putCustomAttribute("Event", eventType.toString());
            // The source attribute is added only when present.
            if(adSource != null)
                lockscreenEvent.putCustomAttribute("Ad Source", adSource);
            Answers.getInstance().logCustom(lockscreenEvent);
        } catch (Exception e) { }
    }

    private static boolean isAdEvent(CounterEventType eventType) {
        // Only impressions and engagements count as ad events.
        return CounterEventType.AD_ENGAGEMENT.equals(eventType) || CounterEventType.AD_IMPRESSION.equals(eventType);
    }

    private static void logAdInteraction(String placement, CounterEventType action, String adId, String adSource) {
        try {
            CustomEvent adEngagementEvent = new CustomEvent("Ad Interaction");
            // The placement is passed by the caller; logLockscreenEvent passes "Lockscreen".
            adEngagementEvent.putCustomAttribute("Ad Location", placement);
            adEngagementEvent.putCustomAttribute("Event", action.toString());
            adEngagementEvent.putCustomAttribute("Ad Id", adId);
            adEngagementEvent.putCustomAttribute("Ad Source", adSource);
            Answers.getInstance().logCustom(adEngagementEvent);
        } catch (Exception e) { }
    }

    public static void logPelsaTroStatus(boolean isEnabled, String trigger) {
        try {
            // A blank trigger is recorded as the UNKNOWN trigger's name, so the attribute is never
            // empty.
            String finalTrigger = (ByteFormat.isBlank(trigger)) ? PelsaTroToggle.ToggleTrigger.UNKNOWN.toString() : trigger;
            String status = (isEnabled) ? "enabled" : "disabled";
            CustomEvent statusChangeEvent = new CustomEvent("StatusChangeEvent");
            statusChangeEvent.putCustomAttribute("Status", status);
            statusChangeEvent.putCustomAttribute("Trigger", finalTrigger);
            Answers.getInstance().logCustom(statusChangeEvent);
        } catch (Exception e) { }
    }

    public static void logInstall(String installSource, String country) {
        try {
            CustomEvent installEvent = new CustomEvent("Install");
            installEvent.putCustomAttribute("Source", installSource);
            installEvent.putCustomAttribute("Country", country);
            installEvent.putCustomAttribute("AppVersion", 491);
            // The build fingerprint identifies the device's system build.
            installEvent.putCustomAttribute("Fingerprint", android.os.Build.FINGERPRINT);
            Answers.getInstance().logCustom(installEvent);
        } catch (Exception e) { }
    }

    public static void logUpgrade(String oldVersion, String country) {
        try {
            CustomEvent updateEvent = new CustomEvent("Upgrade");
            // Upgrade events store the previous version under the "Source" attribute.
            updateEvent.putCustomAttribute("Source", oldVersion);
            updateEvent.putCustomAttribute("Country", country);
            updateEvent.putCustomAttribute("AppVersion", 491);
            updateEvent.putCustomAttribute("Fingerprint", android.os.Build.FINGERPRINT);
            Answers.getInstance().logCustom(updateEvent);
        } catch (Exception e) { }
    }

    public static void logAdTracking(boolean adTrackingEnabled) {
        try {
            CustomEvent adTrackingEvent = new CustomEvent("Ad Tracking Status");
            // Sent as the text "true" or "false".
            adTrackingEvent.putCustomAttribute("Enabled", Boolean.toString(adTrackingEnabled));
            Answers.getInstance().logCustom(adTrackingEvent);
        } catch (Exception e) { }
    }

}
