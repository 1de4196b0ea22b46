/*
 * Decides when to prompt the user to set a pattern security code, by dialog or by notification,
 * and records each showing in preferences. Both prompts require the pattern-lock experiment to be
 * enabled and no security code to be set. The dialog is capped at four showings and uses a
 * shown-this-boot flag to skip one check after each showing. The notification is capped at three
 * and is withheld if a per-day flag is set for today or yesterday. The show methods send an
 * analytics event and update the counters and flags that the should methods read.
 */
package com.pelsatro.app.lockscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelsatro.app.R;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.notification.Notifier;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.Clock;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;

import java.util.Locale;

public class SecurityOptInDialog {

    public static boolean shouldShowSecurityDialog(Context context) {

        boolean shouldShow = false;

        // Example: a display count of 3 passes this test, and a count of 4 stops the dialog for
        // good.
        if (LockscreenSecurity.isPatternLockEnabled(context)
                && !PatternCodeUtil.hasSecurityCode(context)
                && getDialogDisplayCount(context) < 4) {
            // skip one boot after the dialog was shown
            if (wasDialogShownThisBoot(context)) {
                // The check changes state: a call that finds the flag set clears it and returns
                // false, so the next call can return true.
                setDialogShownThisBoot(context, false);
            } else {
                shouldShow = true;
            }
        }

        return shouldShow;
    }

    public static int getDialogDisplayCount(Context context) {
        return PreferencesStore.getInt(context, "com.pelsatro.app.OPT_IN_SECURITY_DIALOG_DISPLAY_COUNT", 0);
    }

    public static boolean wasDialogShownThisBoot(Context context) {
        return PreferencesStore.getBoolean(context, "com.pelsatro.app.OPT_IN_SECURITY_DIALOG_DISPLAYED_LAST_BOOT", false);
    }

    public static void setDialogShownThisBoot(Context context, boolean value) {
        PreferencesStore.putBoolean(context, "com.pelsatro.app.OPT_IN_SECURITY_DIALOG_DISPLAYED_LAST_BOOT", value);
    }

    public static void incrementDialogDisplayCount(Context context) {
        int currentCount = getDialogDisplayCount(context);
        PreferencesStore.putInt(context, "com.pelsatro.app.OPT_IN_SECURITY_DIALOG_DISPLAY_COUNT", currentCount + 1);
    }

    /**
     * The wording depends on whether a system keyguard is already secure: if so, the dialog warns
     * against unlocking twice; otherwise it invites the user to enable security. The positive
     * button runs the caller's listener, and the negative one only dismisses.
     */
    public static void showSecurityDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        final String title;
        final String message;

        if (LockscreenSecurity.isKeyguardSecure(context)) {
            title = context.getString(R.string.dont_unlock_twice);
            message = context.getString(R.string.avoid_multiple_lockscreens) + " " + context.getString(R.string.use_pelsatro_sec_for_a_good_time);

        } else {
            title = context.getString(R.string.enable_pelsatro_security);
            message = context.getString(R.string.use_pelsatro_sec_for_a_good_time);

        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.enable_security, onClickListener)
                .setNegativeButton(R.string.no_thanks, new DismissClickListener());

        AlertDialog securityAlert = alertBuilder.create();

        securityAlert.show();

        int[] eventParamIds = {R.string.k2_security_prompt, R.string.k3_dialog_shown};
        // The event, counter and flag are updated right after show is called, whatever the user
        // later chooses.
        ApiHelper.sendResourceStrings(context, eventParamIds);

        incrementDialogDisplayCount(context);
        // Setting the flag makes the next shouldShowSecurityDialog call return false and clear it.
        setDialogShownThisBoot(context, true);
    }

    public static boolean shouldShowSecurityNotification(Context context) {
        // Example: a showing on day D sets D's flag, so it is blocked on D and D+1. On D+2 neither
        // flag matches, so it can show again until the count reaches 3.
        return LockscreenSecurity.isPatternLockEnabled(context)
                && !PatternCodeUtil.hasSecurityCode(context)
                && getNotificationDisplayCount(context) < 3
                && !wasNotificationShownToday(context)
                && !wasNotificationShownYesterday(context);
    }

    public static int getNotificationDisplayCount(Context context) {
        return PreferencesStore.getInt(context, "com.pelsatro.app.OPT_IN_SECURITY_NOTIFICATION_DISPLAY_COUNT", 0);
    }

    public static boolean wasNotificationShownYesterday(Context context) {
        // 86400000 ms.
        long twentyFourHours = 1000 * 60 * 60 * 24L;

        // Yesterday's start is today's start minus exactly 24 hours; it has to equal the
        // getDayStart value written yesterday for the key to match.
        long yesterdayStartTimestamp = Clock.getInstance().getDayStart() - twentyFourHours;

        // The key embeds a day-start timestamp, so one boolean key is written per day shown. The
        // format must stay the same in all three day methods, or the lookups miss the written
        // flags.
        String key = String.format(Locale.ENGLISH, "com.pelsatro.app.OPT_IN_SECURITY_NOTIFICATION_DISPLAYED_ON_DAY_%s", yesterdayStartTimestamp);

        return PreferencesStore.getBoolean(context, key, false);
    }

    public static boolean wasNotificationShownToday(Context context) {

        long todayStartTimestamp = Clock.getInstance().getDayStart();

        String key = String.format(Locale.ENGLISH, "com.pelsatro.app.OPT_IN_SECURITY_NOTIFICATION_DISPLAYED_ON_DAY_%s", todayStartTimestamp);

        return PreferencesStore.getBoolean(context, key, false);
    }

    public static void markNotificationShownToday(Context context) {

        long todayStartTimestamp = Clock.getInstance().getDayStart();

        String key = String.format(Locale.ENGLISH, "com.pelsatro.app.OPT_IN_SECURITY_NOTIFICATION_DISPLAYED_ON_DAY_%s", todayStartTimestamp);

        PreferencesStore.putBoolean(context, key, true);
    }

    public static void incrementNotificationDisplayCount(Context context) {

        int currentCount = getNotificationDisplayCount(context);

        PreferencesStore.putInt(context, "com.pelsatro.app.OPT_IN_SECURITY_NOTIFICATION_DISPLAY_COUNT", currentCount + 1);
    }


    public static void showSecurityNotification(Context context) {

        // When no handler is returned, nothing is sent, shown or recorded.
        Notifier notifier = NotificationType.ENABLE_SECURITY_PROMPT_NOTIFICATION.createHandler();

        if (notifier != null) {

            // The event goes out before the notification is shown; the count and today's flag are
            // updated after.
            int[] eventParamIds = {R.string.k2_security_prompt, R.string.k3_notification_shown};
            ApiHelper.sendResourceStrings(context, eventParamIds);

            notifier.show(context, null);

            incrementNotificationDisplayCount(context);
            markNotificationShownToday(context);
        }
    }
}
