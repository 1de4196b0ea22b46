/*
 * Click listener that TutorialDialogs.showTutorialIfNeeded installs on the progress indicator;
 * each tap opens the tutorial dialog with the stored activity and parent view.
 */
package com.pelsatro.app.tutorial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

final class TutorialClickListener implements View.OnClickListener {
    final Activity activity;
    final ViewGroup parentView;

    TutorialClickListener(Activity activity, ViewGroup parentView) {
        this.activity = activity;
        this.parentView = parentView;
    }

    @Override
    public void onClick(View v) {
        TutorialDialogs.showTutorialDialog(activity, parentView);
    }
}
