/*
 * Keeps the data allowance, the allowance period and the talktime top-up values in shared
 * preferences, and caches each one in a static field after its first read. Setters update the
 * cache and the stored value together, and applyAllowanceState copies a server TopupInfo into
 * them. The period start is recomputed whenever it is read: it moves to the start of today when
 * none is stored or the configured period has passed, and a broadcast goes out when the stored
 * value changes. fetchAllowanceInBackground starts the server fetch, and its handler applies the
 * state and reports to the listener on the main thread.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelsatro.app.topup.TopupInfo;
import com.pelsatro.app.common.BroadcastActions;
import com.pelsatro.app.util.Clock;
import com.pelsatro.app.util.DateUtils;

import java.util.Locale;

public class AllowancePrefs {
    private static final String TAG = AllowancePrefs.class.getSimpleName();

    /**
     * Null means not yet loaded. These fields are private, so after the first load they change
     * only through this class's setters and resetAllowancePeriod.
     */
    private static Long byteAllowance;
    private static Long topupThreshold;
    private static Integer allowancePeriodDays;
    private static Long allowancePeriodStart;
    private static Boolean inTalktimeVariant;
    private static Float dataExchangeRate;
    private static Float talktimeTopupCurrency;
    private static String talktimeCurrencyCode;

    public static long getByteAllowance(Context ctx) {
        if (byteAllowance == null) {
            byteAllowance = PreferencesStore.getPreferences(ctx)
                    .getLong("com.pelsatro.app.BYTE_ALLOWANCE", 0);
        }

        return byteAllowance;
    }

    /**
     * The cache is set first, and apply() does not block the caller, so the new value is returned
     * at once even before it reaches disk.
     */
    public static void setByteAllowance(Context ctx, long allowanceBytes) {
        byteAllowance = allowanceBytes;

        PreferencesStore.getPreferences(ctx)
                .edit()
                .putLong("com.pelsatro.app.BYTE_ALLOWANCE", allowanceBytes)
                .apply();
    }

    public static long getTopupThreshold(Context ctx) {
        if (topupThreshold == null) {
            topupThreshold = PreferencesStore.getPreferences(ctx)
                    .getLong("com.pelsatro.app.TOPUP_THRESHOLD", 0);
        }

        return topupThreshold;
    }

    public static int getAllowancePeriodDays(Context ctx) {
        if (allowancePeriodDays == null) {
            allowancePeriodDays = PreferencesStore.getPreferences(ctx)
                    .getInt("com.pelsatro.app.ALLOWANCE_PERIOD_DAYS", 0);
        }

        return allowancePeriodDays;
    }

    public static void setAllowancePeriodDays(Context ctx, int allowancePeriodDays) {
        AllowancePrefs.allowancePeriodDays = allowancePeriodDays;

        PreferencesStore.getPreferences(ctx)
                .edit()
                .putInt("com.pelsatro.app.ALLOWANCE_PERIOD_DAYS", allowancePeriodDays)
                .apply();
    }

    /**
     * Counts whole days from the period start to the start of today, e.g. a start at midnight
     * three days ago gives 3 at any hour now. The getAllowancePeriodStart call may first roll the
     * period over, and then the result is 0.
     */
    public static int getDaysIntoAllowancePeriod(Context ctx) {
        long periodStart = getAllowancePeriodStart(ctx);

        return (int) ((DateUtils.startOfDay(Clock.getInstance().now()) - periodStart) / android.text.format.DateUtils.DAY_IN_MILLIS);
    }

    /**
     * The -1 default means no start is stored yet, and the period then begins at the start of
     * today.
     */
    public static long getAllowancePeriodStart(Context ctx) {
        long now = Clock.getInstance().now();

        if (allowancePeriodStart == null) {
            allowancePeriodStart = PreferencesStore.getPreferences(ctx)
                    .getLong("com.pelsatro.app.ALLOWANCE_PERIOD_START_DATE", -1);
        }

        if (allowancePeriodStart == -1) {
            resetAllowancePeriod(ctx, now);
        }

        // The int day count is widened to long by the multiplication, so the product does not
        // overflow. For 7 days from a midnight, the reset comes once now is more than 604,800,000
        // ms past it. With the unset default of 0 days, any moment after the start resets to
        // today.
        if ((now - allowancePeriodStart) > getAllowancePeriodDays(ctx) * android.text.format.DateUtils.DAY_IN_MILLIS) {
            resetAllowancePeriod(ctx, now);
        }

        return AllowancePrefs.allowancePeriodStart;
    }

    /**
     * Reading the flag can roll the period and send the reset broadcast as a side effect.
     */
    public static boolean isOverDataUsageLimit(Context ctx) {
        long period = AllowancePrefs.getAllowancePeriodStart(ctx);

        return PreferencesStore.getBoolean(ctx, overLimitKey(period), false);
    }

    /**
     * The key ends in the period start in milliseconds, so each new period has its own key and
     * reads false until set. Locale.ENGLISH keeps those digits ASCII on every device locale.
     */
    private static String overLimitKey(long period) {
        return String.format(Locale.ENGLISH, "%s.%d", "com.pelsatro.app.OVER_DATA_USAGE_LIMIT", period);
    }

    public static void setOverDataUsageLimit(Context ctx, boolean overDataUsageLimit) {
        long period = AllowancePrefs.getAllowancePeriodStart(ctx);

        PreferencesStore.putBoolean(ctx, overLimitKey(period), overDataUsageLimit);
    }

    /**
     * Preferences are written and the broadcast is sent only when the start of today differs from
     * the stored start, so repeated resets on one day broadcast once.
     */
    public static void resetAllowancePeriod(Context ctx, long now) {
        allowancePeriodStart = DateUtils.startOfDay(now);

        if (PreferencesStore.getLong(ctx, "com.pelsatro.app.ALLOWANCE_PERIOD_START_DATE", -1L) != allowancePeriodStart) {
            PreferencesStore.putLong(ctx, "com.pelsatro.app.ALLOWANCE_PERIOD_START_DATE", allowancePeriodStart);

            ctx.sendBroadcast(new Intent(BroadcastActions.DATA_PERIOD_RESET_ACTION));
        }
    }

    public static void setTopupThreshold(Context ctx, long topupThresholdBytes) {
        topupThreshold = topupThresholdBytes;

        PreferencesStore.getPreferences(ctx)
                .edit()
                .putLong("com.pelsatro.app.TOPUP_THRESHOLD", topupThresholdBytes)
                .apply();
    }

    public static boolean isInTalktimeVariant(Context ctx) {
        if (inTalktimeVariant == null) {
            inTalktimeVariant = PreferencesStore.getPreferences(ctx)
                    .getBoolean("com.pelsatro.app.IN_TALKTIME_VARIANT", false);
        }

        return inTalktimeVariant;
    }

    public static void setInTalktimeVariant(Context ctx, boolean inTalktimeVariant) {
        AllowancePrefs.inTalktimeVariant = inTalktimeVariant;

        PreferencesStore.getPreferences(ctx)
                .edit()
                .putBoolean("com.pelsatro.app.IN_TALKTIME_VARIANT", inTalktimeVariant)
                .apply();
    }

    /**
     * Unset reads as NaN, and NaN never equals itself, so callers must test for it with
     * Float.isNaN. The same holds for the top-up currency below.
     */
    public static float getDataExchangeRate(Context ctx) {
        if (dataExchangeRate == null) {
            dataExchangeRate = PreferencesStore.getPreferences(ctx)
                    .getFloat("com.pelsatro.app.DATA_EXCHANGE_RATE", Float.NaN);
        }

        return dataExchangeRate;
    }

    public static void setDataExchangeRate(Context ctx, float dataExchangeRate) {
        AllowancePrefs.dataExchangeRate = dataExchangeRate;

        PreferencesStore.getPreferences(ctx)
                .edit()
                .putFloat("com.pelsatro.app.DATA_EXCHANGE_RATE", dataExchangeRate)
                .apply();
    }

    public static float getTalktimeTopupCurrency(Context ctx) {
        if (talktimeTopupCurrency == null) {
            talktimeTopupCurrency = PreferencesStore.getPreferences(ctx)
                    .getFloat("com.pelsatro.app.TALKTIME_TOPUP_CURRENCY", Float.NaN);
        }

        return talktimeTopupCurrency;
    }

    public static void setTalktimeTopupCurrency(Context ctx, float talktimeTopupCurrency) {
        AllowancePrefs.talktimeTopupCurrency = talktimeTopupCurrency;

        PreferencesStore.getPreferences(ctx)
                .edit()
                .putFloat("com.pelsatro.app.TALKTIME_TOPUP_CURRENCY", talktimeTopupCurrency)
                .apply();
    }

    public static String getTalktimeCurrencyCode(Context ctx) {
        if (talktimeCurrencyCode == null) {
            talktimeCurrencyCode = PreferencesStore.getPreferences(ctx)
                    .getString("com.pelsatro.app.TALKTIME_TOPUP_CURRENCY_CODE", null);
        }

        return talktimeCurrencyCode;
    }

    public static void setTalktimeCurrencyCode(Context ctx, String talktimeCurrencyCode) {
        AllowancePrefs.talktimeCurrencyCode = talktimeCurrencyCode;

        PreferencesStore.getPreferences(ctx)
                .edit()
                .putString("com.pelsatro.app.TALKTIME_TOPUP_CURRENCY_CODE", talktimeCurrencyCode)
                .apply();
    }

    /**
     * Not cached: preferences are read on each call, with a default of false.
     */
    public static Boolean areTopupsPossible(Context ctx) {
        return PreferencesStore.getPreferences(ctx).getBoolean("com.pelsatro.app.TOPUPS_POSSIBLE", false);
    }

    /**
     * putBoolean unboxes the argument, so passing null throws NullPointerException.
     */
    public static void setTopupsPossible(Context ctx, Boolean topupsPossible) {
        PreferencesStore.getPreferences(ctx)
                .edit()
                .putBoolean("com.pelsatro.app.TOPUPS_POSSIBLE", topupsPossible)
                .apply();
    }

    public static void applyAllowanceState(Context ctx, TopupInfo topupInfo) {
        if (!topupInfo.isAvailable()) {
            return;
        }

        // When top-ups are impossible, only the flag is stored, as false. The allowance, period,
        // threshold and talktime values keep what they held before.
        if (topupInfo.isTopupsImpossible()) {
            setTopupsPossible(ctx, !topupInfo.isTopupsImpossible());
        } else {
            setInTalktimeVariant(ctx, topupInfo.isUseTalktime());

            setByteAllowance(ctx, topupInfo.getByteAllowance());
            setAllowancePeriodDays(ctx, topupInfo.getAllowancePeriodDays());
            setTopupThreshold(ctx, topupInfo.getTopupThresholdBytes());
            setTopupsPossible(ctx, !topupInfo.isTopupsImpossible());

            // Talktime rate and currency are written only for the talktime variant; otherwise the
            // earlier values stay stored.
            if (topupInfo.isUseTalktime()) {
                setDataExchangeRate(ctx, topupInfo.getDataExchangeRate());
                setTalktimeTopupCurrency(ctx, topupInfo.getTalktimeTopupCurrency());
                setTalktimeCurrencyCode(ctx, topupInfo.getTalktimeTopupCurrencyCode());
            }
        }
    }

    /**
     * Does nothing unless the device is registered, and each call starts a new thread. The handler
     * uses the main looper, so listener callbacks run on the main thread.
     */
    public static void fetchAllowanceInBackground(final Context ctx, final AllowanceListener listener) {
        if (RegistrationManager.isRegistered(ctx)) {
            Handler handler = new MainThreadHandler(Looper.getMainLooper());

            new Thread(new AllowanceFetchTask(ctx, listener, handler)).start();
        }
    }

    /**
     * AllowanceResponseHandler calls onFailure for a null or unsuccessful response, onLimitReached
     * when top-ups are impossible, and onSuccess otherwise.
     */
    public interface AllowanceListener {
        void onSuccess();

        void onFailure();

        void onLimitReached();
    }
}
