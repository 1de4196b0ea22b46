/*
 * Static helpers read the system's secure settings for lock-screen notifications and check and
 * open notification-listener access. They start the notification service only when that access is
 * granted and log notification events. They also keep one lazily created ad loader, shared by all
 * callers, which wraps a prefetcher built from the lock-screen manager's active ad config.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.pelsatro.ads.AdPrefetcher;
import com.pelsatro.ads.FillThreshold;
import com.pelsatro.ads.NativeAd;
import com.pelsatro.app.service.NotificationService;
import com.pelsatro.app.util.ApiHelper;
import com.ralvonix.lockscreen.sdk.LockScreenManager;

/**
 * The system settings the lock-screen notification list follows, its access to notifications,
 * and the ads it shows among them.
 */
public class LockScreenNotifications {
    private static NotificationAdLoader adLoader;

    /** The system's "notifications on the lock screen" setting: 0 off, 1 on. */
    public static int getLockScreenSetting(Context context) {
        // An unset setting reads as 1, so a device without the key counts as showing
        // notifications.
        return Settings.Secure.getInt(context.getContentResolver(), "lock_screen_show_notifications", 1);
    }

    public static boolean isLockScreenNotificationsEnabled(Context context) {
        return getLockScreenSetting(context) != 0;
    }

    /** Whether the user hides the contents of private notifications on the lock screen. */
    public static boolean isPrivateNotificationHidden(Context context) {
        // This also defaults to 1 when unset, so the result is false unless the setting is
        // explicitly 0.
        return Settings.Secure.getInt(context.getContentResolver(), "lock_screen_allow_private_notifications", 1) == 0;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // The setting lists the enabled listener components. Null means none, and otherwise the
        // text is searched for this package's name.
        return listeners != null && listeners.contains(context.getPackageName());
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // The flag is needed because the context may not be an activity, and starting an activity
        // from any other context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startNotificationServiceIfEnabled(Context context) {
        if (isNotificationListenerEnabled(context)) {
            context.startService(new Intent(context, NotificationService.class));
        }
    }

    public static void logNotification(Context context, StatusBarNotification notification, int eventRes) {
        // Sends the event's string and the posting app's package name together as one pair.
        ApiHelper.sendStrings(context, new String[]{context.getString(eventRes), notification.getPackageName()});
    }

    public static synchronized NotificationAdLoader getAdLoader(Context context) {
        if (adLoader == null) {
            // Created once, under the class lock, with the application context. The ad config is
            // the one active at the first call; later config changes do not rebuild the loader.
            adLoader = new NotificationAdLoader(LockScreenManager.getActiveAdConfig(context.getApplicationContext()));
        }
        return adLoader;
    }

    /** Keeps a native ad ready for the notification list. */
    public static class NotificationAdLoader {
        private final AdPrefetcher prefetcher;

        NotificationAdLoader(com.pelsatro.ads.AdRequest request) {
            prefetcher = new AdPrefetcher(new FillThreshold.MinFillThreshold(1), request);
        }

        public void preload(Context context) {
            prefetcher.prefetch(context);
        }

        public NativeAd getNextAd(Context context) {
            return prefetcher.pollAd(context);
        }
    }
}
