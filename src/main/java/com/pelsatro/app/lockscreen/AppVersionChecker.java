/*
 * Decides whether this build, fixed at version 491, must or should be upgraded by comparing it
 * with minimum versions stored in preferences. The minimums come from a blocking server request,
 * made at most once per 24 hours while no hard block is stored, or from an
 * AppVersionTooLowException passed to handleVersionTooLow. Both paths save the values with a
 * timestamp and restart lockscreen ads. UpgradeNudgeTask runs both checks on a worker thread to
 * open the upgrade screen or show the dialog.
 */
package com.pelsatro.app.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelsatro.app.activity.UpgradeActivity;
import com.pelsatro.app.version.MinimumVersionRequest;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.Clock;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.exceptions.AppVersionTooLowException;

public class AppVersionChecker {
    public static final String TAG = AppVersionChecker.class.getSimpleName();

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; the int product fits before it is widened.
     */
    private static final long VERSION_CHECK_MS = 24 * 60 * 60 * 1000;

    private static final int HARD_MINIMUM_APP_VERSION = 491;

    /**
     * True only when the stored hard minimum is above 491: a stored 492 gives true, while 491 or
     * the unset default of 0 gives false.
     */
    public static boolean isUpgradeRequired(Context ctx) {
        SharedPreferences prefs = PreferencesStore.getPreferences(ctx);

        // the server check blocks, so it is skipped on the main thread
        if (!MainThreadUtil.isMainThread()) {
            refreshVersionRequirements(ctx, prefs);
        }

        int hardMinVersion = prefs.getInt("com.pelsatro.app.MINIMUM_ENABLED_APP_VERSION", 0);

        return HARD_MINIMUM_APP_VERSION < hardMinVersion;
    }

    /**
     * Returns true only when the suggested minimum is above 491. Otherwise a refresh is tried,
     * which here blocks on any thread, and the newly stored value decides.
     */
    public static boolean isUpgradeSuggested(Context ctx) {
        SharedPreferences prefs = PreferencesStore.getPreferences(ctx);
        int minSuggestedVersion = prefs.getInt("com.pelsatro.app.MINIMUM_SUGGESTED_APP_VERSION", 0);

        if (HARD_MINIMUM_APP_VERSION >= minSuggestedVersion) {
            refreshVersionRequirements(ctx, prefs);

            minSuggestedVersion = prefs.getInt("com.pelsatro.app.MINIMUM_SUGGESTED_APP_VERSION", 0);

            if (HARD_MINIMUM_APP_VERSION >= minSuggestedVersion) {
                return false;
            }
        }

        return true;
    }

    /**
     * Fetches the minimum app versions from the server when the stored
     * minimum does not exceed this version and the last check is at least
     * VERSION_CHECK_MS old.
     */
    public static void refreshVersionRequirements(Context ctx, SharedPreferences prefs) {
        int seenMinVersion = prefs.getInt("com.pelsatro.app.MINIMUM_ENABLED_APP_VERSION", 0);
        long lastCheckTimeStamp = prefs.getLong("com.pelsatro.app.MINIMUM_ENABLED_APP_VERSION_CHECKED_AT", 0);

        boolean unblock = false;

        // Once a stored minimum is above 491, no further refresh happens here, so a hard block
        // stays. With no timestamp stored, elapsed is the whole clock value, so the first check
        // fetches.
        if (HARD_MINIMUM_APP_VERSION >= seenMinVersion) {
            long elapsedVersionCheckTime = Clock.getInstance().now() - lastCheckTimeStamp;

            // unblock if elapsed version check time is at least VERSION_CHECK_MS
            unblock = elapsedVersionCheckTime >= VERSION_CHECK_MS;
        }

        if (!unblock) {
            return;
        }

        ApiClient client = ApiHelper.getClient(ctx);

        // With no client nothing is saved and the timestamp stays as it was, so the next call
        // tries again.
        if (client != null) {
            MinimumVersionRequest.MinimumVersionResponse response = (MinimumVersionRequest.MinimumVersionResponse) client.execute(new MinimumVersionRequest()).parseResponse();

            saveVersionRequirements(ctx, response.getMinimumVersion(), response.getMinimumSuggestedVersion());

            LockscreenAds.start(ctx);
        }
    }

    public static void handleVersionTooLow(Context ctx, AppVersionTooLowException e) {
        saveVersionRequirements(ctx, e.getMinimumAppVersion(), e.getMinimumSuggestedAppVersion());

        LockscreenAds.start(ctx);
    }

    /**
     * Both minimums and the check time are written in one edit, so they always change together.
     */
    private static void saveVersionRequirements(Context ctx, Integer minimumAppVersion, Integer minimumSuggestedVersion) {
        SharedPreferences prefs = PreferencesStore.getPreferences(ctx);

        prefs.edit()
                .putInt("com.pelsatro.app.MINIMUM_ENABLED_APP_VERSION", minimumAppVersion)
                .putInt("com.pelsatro.app.MINIMUM_SUGGESTED_APP_VERSION", minimumSuggestedVersion)
                .putLong("com.pelsatro.app.MINIMUM_ENABLED_APP_VERSION_CHECKED_AT", Clock.getInstance().now())
                .apply();
    }

    /**
     * Removing the timestamp makes the next refresh read it as 0 and fetch, unless a hard block is
     * already stored.
     */
    public static void checkVersionInBackground(Context ctx) {

        PreferencesStore.removeKeys(ctx, "com.pelsatro.app.MINIMUM_ENABLED_APP_VERSION_CHECKED_AT");

        new Thread(new VersionCheckTask(ctx)).start();
    }

    public static void openUpgradeScreen(Context ctx) {
        Intent i = new Intent(ctx, UpgradeActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK finishes the
        // task's other activities so the upgrade screen stands alone.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(i);
    }

    public static void startUpgradeNudgeCheck(Activity activity) {
        new Thread(new UpgradeNudgeTask(activity)).start();
    }

    public static void showUpgradeDialog(Activity activity) {
        // This is called from the nudge worker thread, so the dialog goes to the UI thread; a
        // missing or finishing activity gets none.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new UpgradeDialogTask(activity));
        }
    }
}
