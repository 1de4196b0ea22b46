/*
 * Handles the data-limit-reached broadcast. The first time it fires while the over-limit flag is
 * unset, it reports used bytes, the byte allowance and the period length, then sets the flag so
 * later broadcasts skip the report. Every matching broadcast switches the free pass off with the
 * over-data-limit trigger and refreshes the status notification.
 */
package com.pelsatro.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsatro.app.R;
import com.pelsatro.app.common.BroadcastActions;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.PelsaTroToggle;
import com.pelsatro.app.model.Usage;
import com.pelsatro.app.util.ApiHelper;

public class PelsaTroDataLimitReachedReceiver extends BroadcastReceiver {
    private static final String TAG = PelsaTroDataLimitReachedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BroadcastActions.DATA_LIMIT_REACHED_ACTION.equals(intent.getAction())) {
            if (!AllowancePrefs.isOverDataUsageLimit(context)) {
                UsageRepository repository = UsageRepository.getInstance(context);
                // Looks up usage for the current period length in days; for example, 1200 used, an
                // allowance of 1000 and a 30-day period are sent as the strings 1200, 1000 and 30.
                Usage dataUsed = repository.findTopupForPlan(AllowancePrefs.getAllowancePeriodDays(context));
                ApiHelper.sendStrings(context, new String[] {
                        context.getString(R.string.k2_data_limit_reached), String.valueOf(dataUsed.getTotal()),
                        String.valueOf(AllowancePrefs.getByteAllowance(context)),
                        String.valueOf(AllowancePrefs.getAllowancePeriodDays(context))
                });
                AllowancePrefs.setOverDataUsageLimit(context, true);
            }

            // Turn off Free Pass
            PelsaTroToggle.setEnabled(context, false, PelsaTroToggle.ToggleTrigger.OVER_DATA_LIMIT);
            NotificationType.FREE_PASS_STATUS.createHandler().show(context, null);
        }
    }
}
