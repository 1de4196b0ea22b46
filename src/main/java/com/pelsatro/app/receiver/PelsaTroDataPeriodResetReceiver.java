/*
 * Reports usage when the data-period-reset broadcast arrives: it sends, behind a reset label, the
 * bytes used over the current period length, the byte allowance and the period length in days, all
 * as strings. It calls only getters on AllowancePrefs, so it leaves the over-limit flag unchanged.
 */
package com.pelsatro.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsatro.app.R;
import com.pelsatro.app.common.BroadcastActions;
import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.model.Usage;
import com.pelsatro.app.util.ApiHelper;

public class PelsaTroDataPeriodResetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BroadcastActions.DATA_PERIOD_RESET_ACTION.equals(intent.getAction())) {
            UsageRepository repository = UsageRepository.getInstance(context);
            // The period length is read twice, once here for the lookup and again for the report,
            // so both values come from the same setting.
            Usage dataUsed = repository.findTopupForPlan(AllowancePrefs.getAllowancePeriodDays(context));
            ApiHelper.sendStrings(context, new String[] {
                    context.getString(R.string.k2_data_limit_reset), String.valueOf(dataUsed.getTotal()),
                    String.valueOf(AllowancePrefs.getByteAllowance(context)),
                    String.valueOf(AllowancePrefs.getAllowancePeriodDays(context))
            });
        }
    }
}
