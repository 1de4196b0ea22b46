/* Stand-in for Google Play services' GcmTaskService: onInitializeTasks is for the host alone to call; a start with the task's tag in
 * EXTRA_TAG runs onRunTask with it, the way the host runs a scheduled task. */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final String EXTRA_TAG = "tag";

    /**
     * Not in Play services' GcmTaskService: onRunTask's last result here, -1 before any run.
     */
    public int lastResult = -1;

    public void onInitializeTasks() {
    }

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_TAG)) {
            lastResult = onRunTask(new TaskParams(intent.getStringExtra(EXTRA_TAG)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
