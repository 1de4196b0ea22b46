/*
 * Receives the result of UserProfileLoader.loadProfile for SettingsFragment and hands it to the UI
 * thread: SubscriberViewUpdater on success, LoadErrorRunnable on failure. Both are skipped when
 * the activity is null or finishing, and the progress bar is then left as it is.
 */
package com.pelsatro.app.home;

import android.support.v4.app.FragmentActivity;

import com.pelsatro.app.lockscreen.UserProfileLoader;
import com.pelsatro.app.model.SubscriberProfile;

class SubscriberLoadCallback implements UserProfileLoader.ProfileCallback{

    final SettingsFragment settings;
    final FragmentActivity activity;

    SubscriberLoadCallback(SettingsFragment settings,FragmentActivity activity){
        this.settings=settings;
        this.activity=activity;
    }

    @Override public void onSuccess(SubscriberProfile subscriber) {
        if (activity!=null&& !activity.isFinishing()){
            activity.runOnUiThread(new SubscriberViewUpdater(this, subscriber));

        }

    }

    @Override public void onFailure() {
        if (activity!=null&&!activity.isFinishing()){
            activity.runOnUiThread(new LoadErrorRunnable(this));
        }

    }
}
