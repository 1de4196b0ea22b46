/*
 * Runs the version requirement refresh on the worker thread that checkVersionInBackground starts
 * after removing the last check time.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

final class VersionCheckTask implements Runnable {
    final Context context;

    VersionCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppVersionChecker.refreshVersionRequirements(context, PreferencesStore.getPreferences(context));
    }
}
