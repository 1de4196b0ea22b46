/*
 * Sends each lock screen command to one of two back ends, chosen on every call by
 * LockScreenManager.isServiceLockScreenEnabled: the service-based lock screen through
 * LockScreenActivityService.ServiceLauncher, or LockScreenActivity directly. Apart from launch,
 * which starts the activity itself, the activity branch acts only when the given context is a
 * LockScreenActivity; with any other context it does nothing.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.content.Context;
import android.content.Intent;

import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.activity.LockScreenActivity;
import com.ralvonix.lockscreen.sdk.services.LockScreenActivityService;

public class LockScreenLauncher {


    public static void launch(Context context) {
        if (LockScreenManager.isServiceLockScreenEnabled(context)) {
            LockScreenActivityService.ServiceLauncher.showLockScreen(context);
        } else { //Launch lockscreen activity
            Intent intent = new Intent(context, LockScreenActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service
            // or receiver; without it, startActivity from such a context throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("DEBUG_MODE", false);
            context.startActivity(intent);
        }
    }

    public static void dismiss(Context context) {
        if (LockScreenManager.isServiceLockScreenEnabled(context)) {
            LockScreenActivityService.ServiceLauncher.dismissLockScreen(context);
        } else {
            // isAssignableFrom also accepts subclasses of LockScreenActivity, so the cast on the
            // next line cannot fail.
            if (LockScreenActivity.class.isAssignableFrom(context.getClass())) {
                LockScreenActivity activity = (LockScreenActivity) context;
                activity.finish();
            }
        }
    }

    public static void stop(Context context) {
        if (LockScreenManager.isServiceLockScreenEnabled(context)) {
            LockScreenActivityService.ServiceLauncher.clearContent(context);
        } else {
            if (LockScreenActivity.class.isAssignableFrom(context.getClass())) {
                LockScreenActivity activity = (LockScreenActivity) context;
                activity.notifyContentChanged();
            }
        }
    }

    /**
     * In service mode revealContent sets content visibility; in activity mode it sets the pager
     * visibility instead.
     */
    public static void launchWithOption(Context context, boolean revealContent) {
        if (LockScreenManager.isServiceLockScreenEnabled(context)) {
            LockScreenActivityService.ServiceLauncher.setContentVisible(context, revealContent);
        } else {
            if (LockScreenActivity.class.isAssignableFrom(context.getClass())) {
                LockScreenActivity activity = (LockScreenActivity) context;
                activity.setPagerVisible(revealContent);
            }
        }
    }

    /**
     * Passes revealContent to refreshContent in service mode or to loadContent in activity mode.
     */
    public static void finishWithOption(Context context, boolean revealContent) {
        if (LockScreenManager.isServiceLockScreenEnabled(context)) {
            LockScreenActivityService.ServiceLauncher.refreshContent(context, revealContent);
        } else {
            if (LockScreenActivity.class.isAssignableFrom(context.getClass())) {
                LockScreenActivity activity = (LockScreenActivity) context;
                activity.loadContent(revealContent);
            }
        }
    }
}
