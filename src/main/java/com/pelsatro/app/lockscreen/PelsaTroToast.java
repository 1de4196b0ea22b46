/*
 * Shows a long toast when PelsaTro turns on or off, only for registered, active users without a
 * temporal top-up. The turn-off text names its cause: wifi, a reached data limit with a
 * region-specific label, or a general message. Toast failures are logged, not thrown.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.pelsatro.app.R;

public class PelsaTroToast {

    private static final String TAG = PelsaTroToast.class.getSimpleName();

    public static void showToggleToast(Context context, boolean pelsaTroTurningOn) {
        if (RegistrationManager.isRegisteredAndActive(context) && !TopupPeriod.hasTemporalTopup(context)) {
            if (pelsaTroTurningOn) {
                try {
                    Toast.makeText(context, getTurningOnMessage(context), Toast.LENGTH_LONG).show();
                } catch (Exception exception) {
                    Log.e(TAG, exception.getMessage(), exception);
                }
            } else {
                try {
                    Toast.makeText(context, getTurningOffMessage(context), Toast.LENGTH_LONG).show();
                } catch (Exception exception) {
                    Log.e(TAG, exception.getMessage(), exception);
                }
            }
        }
    }

    private static String getTurningOffMessage(Context context) {
        // Wifi is checked first, so it decides the message when the user is also over the data
        // limit.
        if (NetworkState.isWifiConnected(context)) {
            return context.getString(R.string.free_pass_is_turning_off_bc_wifi);
        } else if (AllowancePrefs.isOverDataUsageLimit(context)) {
            return context.getString(RegionHelper.getDataTurningOffLabelRes(context));
        } else {
            return context.getString(R.string.free_pass_is_turning_off);
        }
    }

    private static String getTurningOnMessage(Context context) {
        return context.getString(R.string.free_pass_is_turning_on);
    }

}
