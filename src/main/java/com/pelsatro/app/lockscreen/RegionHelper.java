/*
 * Picks China-specific behaviour. A user counts as Chinese when the build's API environment is
 * China or the detected country code is "CN". That choice selects weekly rather than daily data
 * texts, a separate tutorial activity and a swapped data-left label. It also reports a China
 * distribution install once per installation, remembered by a preference flag.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.ChinaFirstTimeTutorialActivity;
import com.pelsatro.app.activity.FirstTimeTutorialActivity;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ApiEnvironment;

public class RegionHelper {

    // anything specific to China goes here
    public static boolean isChinaDistribution() {
        return ApiEnvironment.isChina();
    }

    public static boolean isChinaCountry(Context ctx) {
        // An exact, case-sensitive match on "CN".
        return CountryDetector.getCountry(ctx).equals("CN");
    }

    // the build is distributed in China or the detected country is China
    public static boolean isChinaUser(Context ctx) {
        return isChinaDistribution() || isChinaCountry(ctx);
    }

    public static void trackChinaInstall(Context ctx) {
        // The flag is set after sending, so the report goes out once. A non-China distribution
        // never sends it, even when the country is CN.
        if (RegionHelper.isChinaDistribution() && !PreferencesStore.getBoolean(ctx, "com.pelsatro.app.track_china_install", false)) {
            ApiHelper.sendResourceStrings(ctx, new int[]{R.string.k2_china_pelsatro_install, R.string.distribution_channel_tracked});

            PreferencesStore.putBoolean(ctx, "com.pelsatro.app.track_china_install", true);
        }
    }

    public static void hideDataLeftTextForChina(Context ctx, View view) {
        TextView dataLeftText = (TextView) view.findViewById(R.id.home_pelsatro_data_left_text);
        TextView dataLeftTextForChina = (TextView) view.findViewById(R.id.home_pelsatro_data_left_text_china);

        // Swaps to the China label only when both views exist; for other users the visibility is
        // left as it is.
        if (dataLeftText != null && dataLeftTextForChina != null && isChinaUser(ctx)) {
            dataLeftText.setVisibility(View.GONE);
            dataLeftTextForChina.setVisibility(View.VISIBLE);
        }
    }

    /**
     * China users get the weekly wording, others the daily one.
     */
    public static Integer getDataUsedLabelRes(Context ctx) {
        if (isChinaUser(ctx)) {
            return R.string.free_pass_on_data_used_this_week;
        }

        return R.string.free_pass_on_data_used_today;
    }

    public static Integer getDataTurningOffLabelRes(Context ctx) {
        if (isChinaUser(ctx)) {
            return R.string.free_pass_is_turning_off_bc_used_data_week;
        }

        return R.string.free_pass_is_turning_off_bc_used_data;
    }

    /**
     * Two choices combine: the talktime variant picks the pair of strings, and the region picks
     * weekly or daily. For example, talktime plus a China user gives the weekly talktime text.
     */
    public static Integer getDataLimitNotificationTitleRes(Context ctx) {
        Integer weeklyRes;
        Integer dailyRes;

        if (AllowancePrefs.isInTalktimeVariant(ctx)) {
            weeklyRes = R.string.notification_data_limit_reached_weekly_text_talktime;
            dailyRes = R.string.notification_data_limit_reached_daily_text_talktime;
        } else {
            weeklyRes = R.string.notification_data_limit_reached_weekly_text;
            dailyRes = R.string.notification_data_limit_reached_daily_text;
        }

        if (isChinaUser(ctx)) {
            return weeklyRes;
        }

        return dailyRes;
    }

    /**
     * Uses the same two-way selection as the notification title, over the limit-reached texts.
     */
    public static Integer getDataLimitReachedTextRes(Context ctx) {
        Integer dailyRes;
        Integer weeklyRes;

        if (AllowancePrefs.isInTalktimeVariant(ctx)) {
            dailyRes = R.string.daily_data_limit_reached_talktime;
            weeklyRes = R.string.weekly_data_limit_reached_talktime;
        } else {
            dailyRes = R.string.daily_data_limit_reached;
            weeklyRes = R.string.weekly_data_limit_reached;
        }

        if (isChinaUser(ctx)) {
            return weeklyRes;
        }

        return dailyRes;
    }

    public static Class getTutorialActivityClass(Context ctx) {
        if (isChinaUser(ctx)) {
            return ChinaFirstTimeTutorialActivity.class;
        } else {
            return FirstTimeTutorialActivity.class;
        }
    }
}
