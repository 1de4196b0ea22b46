/*
 * Runs on the UI thread after a failed profile load. It hides the settings progress bar and shows
 * a long toast with the API client error. The data container, hidden in SettingsFragment.onStart,
 * stays hidden.
 */
package com.pelsatro.app.home;

import android.view.View;
import android.widget.Toast;

import com.pelsatro.app.R;

class LoadErrorRunnable implements Runnable{

    final SubscriberLoadCallback listener;

    LoadErrorRunnable(SubscriberLoadCallback listener){
        this.listener=listener;
    }

    @Override public void run() {
        this.listener.settings.progressBarContainer.setVisibility(View.GONE);
        Toast.makeText(this.listener.activity, this.listener.activity.getString(R.string.api_client_error), Toast.LENGTH_LONG).show();

    }
}
