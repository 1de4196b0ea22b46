/*
 * Decides whether the data-usage tutorial is offered and builds its dialog. showTutorialIfNeeded
 * shows nothing itself; when its region, experiment and preference checks pass, it attaches
 * TutorialClickListener to the progress indicator. Each tap then calls showTutorialDialog. The
 * dialog's buttons use DontShowAgainListener, which clears the preference flag, and
 * DialogOkListener, which only logs.
 */
package com.pelsatro.app.tutorial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.ExperimentManager;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.RegionHelper;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.app.view.CircleProgressBar;

public class TutorialDialogs {
    public static void showTutorialIfNeeded(final Activity activity, final ViewGroup parentView, CircleProgressBar indicator) {
        // Offered only to users RegionHelper marks as in China, and only when the experiment value
        // is non-zero.
        if (!RegionHelper.isChinaUser(activity)
                || ExperimentManager.getExperimentValue(activity, "fib_popup_progress_tutorial_v2").intValue() == 0)
            return;

        SharedPreferences prefs = PreferencesStore.getPreferences(activity);
        // A missing flag counts as true, so the tutorial is offered until the don't-show-again
        // button writes false.
        if (!prefs.getBoolean("com.pelsatro.app.SHOW_TUTORIAL_DIALOG", true))
            return;

        indicator.setOnClickListener(new TutorialClickListener(activity, parentView));
    }

    static void showTutorialDialog(final Activity activity, ViewGroup parentView) {
        final SharedPreferences prefs = PreferencesStore.getPreferences(activity);

        // Both byte counts are formatted with units before insertion; the threshold fills the
        // first format argument and the allowance the second.
        String totalData = ByteFormat.formatWithUnit(AllowancePrefs.getByteAllowance(activity));
        String minData = ByteFormat.formatWithUnit(AllowancePrefs.getTopupThreshold(activity));
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.WifiDialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_tutorial_data, parentView, false);
        TextView message = (TextView) dialogLayout.findViewById(R.id.tutorial_message);

        // The string resource is parsed as HTML, so any markup in it renders as styled text.
        Spanned tutorialMessage = Html.fromHtml(
                activity.getResources().getString(R.string.data_dialog_tutorial, minData, totalData));
        message.setText(tutorialMessage);

        builder.setView(dialogLayout)
                .setNegativeButton(R.string.dont_show_again, new DontShowAgainListener(activity, prefs))
                .setPositiveButton(R.string.got_it, new DialogOkListener(activity));

        android.support.v7.app.AlertDialog dialog = builder.create();
        ApiHelper.sendResourceStrings(activity,
                new int[]{R.string.k2_tutorial_data_usage_popup, R.string.k3_tutorial_view});

        dialog.show();
        // The button is looked up after show(), since AlertDialog creates its buttons only when
        // the dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.dark_grey));
    }
}
