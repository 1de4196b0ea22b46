/*
 * Exposes the PelsaTro flag with its preference key. canEnable tests the preconditions in a fixed
 * order and reports the first that blocks, together with the trigger. setEnabled writes the new
 * state and, only when it differs from the cached one, broadcasts TOGGLED_ACTION with the old
 * state, the new state and the trigger name.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.pelsatro.app.R;
import com.pelsatro.app.common.BroadcastActions;
import com.pelsatro.app.util.ApiHelper;
import com.ralvonix.lockscreen.sdk.LockScreenManager;

/**
 * The PelsaTro on/off state, cached in a static field and persisted in preferences.
 */
public class PelsaTroToggle {

    /**
     * Null until isEnabled or setEnabled runs; after that it mirrors the stored preference.
     */
    private static Boolean enabled = null;

    private static final String PREF_FREE_PASS_ENABLED = "com.pelsatro.app.FREE_PASS_ENABLED";

    private static final String FREE_PASS_TOGGLED_LAST_STATE = "FREE_PASS_TOGGLED_LAST_STATE";
    private static final String FREE_PASS_TOGGLED_NEW_STATE = "FREE_PASS_TOGGLED_NEW_STATE";
    private static final String FREE_PASS_TOGGLED_TRIGGER = "FREE_PASS_TOGGLED_TRIGGER";

    public enum BlockReason {
        NONE,
        TUTORIAL_NOT_ACCEPTED,
        WIFI_ON,
        DATA_LIMIT_REACHED,
        LOCKSCREEN_NOT_VIEWED,
        TOPUPS_IMPOSSIBLE
    }

    public enum ToggleTrigger {
        TUTORIAL,
        APP_UPDATE_REQUIRED,
        BOOT,
        BUTTON,
        NETWORK_STATE_CHANGE,
        OVER_DATA_LIMIT,
        UPGRADE,
        UNKNOWN
    }

    public static boolean isEnabled(Context context) {
        if (enabled == null)
            enabled = PreferencesStore.getPreferences(context).getBoolean(PREF_FREE_PASS_ENABLED, false);
        return enabled;
    }

    public static boolean canEnable(Context context, ToggleTrigger trigger) {
        BlockReason blockReason = BlockReason.NONE;

        // The first failing check decides the reason, e.g. wifi on and over the data limit
        // together yield WIFI_ON.
        if (!TutorialPreferences.isTutorialAccepted(context))
            blockReason = BlockReason.TUTORIAL_NOT_ACCEPTED;
        else if (!AllowancePrefs.areTopupsPossible(context))
            blockReason = BlockReason.TOPUPS_IMPOSSIBLE;
        else if (NetworkState.isWifiConnected(context))
            blockReason = BlockReason.WIFI_ON;
        else if (AllowancePrefs.isOverDataUsageLimit(context))
            blockReason = BlockReason.DATA_LIMIT_REACHED;
        else if (!LockscreenAds.wasShownRecently(context)) {
            blockReason = BlockReason.LOCKSCREEN_NOT_VIEWED;
            // This reason also sends the last lockscreen display timestamp in a separate report.
            ApiHelper.sendStrings(
                    context,
                    context.getString(R.string.k2_lockscreen_disabled),
                    String.valueOf(LockScreenManager.getLastLockscreenDisplayTimestamp(context))
            );
        }

        if (!BlockReason.NONE.equals(blockReason)) {
            ApiHelper.sendStrings(
                    context,
                    context.getString(R.string.k2_pelsatro_enable_blocked),
                    trigger.toString(),
                    blockReason.toString());
            return false;
        }

        return true;
    }

    public static void setEnabled(Context context, boolean pelsaTroEnabled, ToggleTrigger trigger) {
        // During a temporal top-up nothing changes, not even disabling; disabling skips canEnable,
        // while enabling must pass it.
        if (!TopupPeriod.hasTemporalTopup(context) && (!pelsaTroEnabled || canEnable(context, trigger))) {
            // Can be null if the flag was never read, in which case equals below fails, the
            // broadcast is always sent and its last-state extra is null.
            Boolean lastEnabled = enabled;
            enabled = pelsaTroEnabled;

            // apply writes in the background, but the field is already updated, so isEnabled sees
            // the new value at once.
            PreferencesStore.getPreferences(context)
                    .edit()
                    .putBoolean(PREF_FREE_PASS_ENABLED, enabled)
                    .apply();

            if (!enabled.equals(lastEnabled)) {
                Intent intent = new Intent(BroadcastActions.TOGGLED_ACTION);
                intent.putExtra(FREE_PASS_TOGGLED_LAST_STATE, lastEnabled);
                intent.putExtra(FREE_PASS_TOGGLED_NEW_STATE, pelsaTroEnabled);
                intent.putExtra(FREE_PASS_TOGGLED_TRIGGER, trigger.toString());
                context.sendBroadcast(intent);
            }
        }
    }
}
