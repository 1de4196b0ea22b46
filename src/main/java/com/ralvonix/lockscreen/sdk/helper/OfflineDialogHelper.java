/*
 * Shows a one-button alert asking the user to go online. shouldShowOfflineDialog requires both no
 * Wi-Fi or mobile connection and the SHOW_OFFLINE_DIALOG preference, which defaults to false.
 * showOfflineDialog builds the dialog under the SDK's AppTheme and shows it right away.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;

/**
 * Static class to wrap the offline-alert dialog
 * used in the SDK.
 */
public class OfflineDialogHelper {

    public static boolean shouldShowOfflineDialog(Context context) {
        return !NetworkUtils.isOnline(context) &&
                PrefsHelper.getBoolean(context, "SHOW_OFFLINE_DIALOG", false);
    }

    public static void showOfflineDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AppTheme));

        builder.setTitle(context.getString(R.string.dialog_you_must_be_online_title))
                .setMessage(context.getString(R.string.dialog_you_must_be_online_message))
                .setPositiveButton(context.getString(R.string.dialog_okay), new NoOpClickListener());

        final AlertDialog dialog = builder.create();

        // A dialog from a non-activity context has no activity window to attach to, so it is given
        // a system window type, which needs the system alert window permission.
        if (!Activity.class.isAssignableFrom(context.getClass())) {
            // For non-activity contexts, set window type to system.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }

        dialog.show();
    }

}
