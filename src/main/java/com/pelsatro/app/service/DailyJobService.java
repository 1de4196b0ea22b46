/*
 * Daily GCM periodic task that shows a security opt-in notification when its check says so, then
 * refreshes experiment data if stale. onInitializeTasks schedules it again. Because
 * setUpdateCurrent is false, an existing task with the same tag is kept rather than replaced.
 */
package com.pelsatro.app.service;

import android.content.Context;
import android.util.Log;

import com.pelsatro.app.lockscreen.ExperimentManager;
import com.pelsatro.app.lockscreen.SecurityOptInDialog;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

public class DailyJobService extends GcmTaskService {
    private static final String TAG = "DailyJobService";

    public static Task buildTask() {
        PeriodicTask.Builder builder = new PeriodicTask.Builder();
        // Period of 86,400 s (24 hours) with 7,200 s of flex, persisted so it survives a reboot.
        return builder.setService(DailyJobService.class)
                .setTag("com.pelsatro.app.DailyJobService")
                .setPeriod(24*60*60L)
                .setFlex(2*60*60L)
                .setPersisted(true)
                .setRequiredNetwork(0)
                .setUpdateCurrent(false)
                .build();
    }

    public static void schedule(Context context) {
        GcmNetworkManager.getInstance(context).schedule(buildTask());
    }

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        Log.i(TAG, "Initializing task");
        // Runs when the task manager asks for tasks again; scheduling under the same tag leaves a
        // single task.
        schedule(this);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        Log.i(TAG, "Running task");

        // Show security opt-in if needed.
        if (SecurityOptInDialog.shouldShowSecurityNotification(this)) {
            SecurityOptInDialog.showSecurityNotification(this);
        }

        // Sync experiments on schedule.
        ExperimentManager.refreshExperimentsIfStale(this);

        // Neither step is retried, even if it did nothing.
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
