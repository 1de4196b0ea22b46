/*
 * Hourly GCM periodic task that syncs the top-up period and reports each initialization, success
 * and failure through ApiHelper. onInitializeTasks schedules it again, and a failed sync asks the
 * task manager to retry. Because setUpdateCurrent is false, an existing task with the same tag is
 * kept rather than replaced.
 */
package com.pelsatro.app.service;

import android.content.Context;
import android.util.Log;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.TopupPeriod;
import com.pelsatro.app.util.ApiHelper;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

public class HeartbeatTaskService extends GcmTaskService {
    private static final String TAG = ".HeartbeatTaskService";

    public static Task buildTask() {
        // Period of 3,600 s with a 300 s flex window, persisted across reboots.
        PeriodicTask.Builder builder = new PeriodicTask.Builder();
        // Run once per hour.
        return builder.setService(HeartbeatTaskService.class)
                .setTag("com.pelsatro.app.HeartbeatTaskService")
                .setPeriod(60*60L)
                .setFlex(5*60L)
                .setPersisted(true)
                .setRequiredNetwork(0)
                .setUpdateCurrent(false)
                .build();
    }

    public static void schedule(Context context) {
        // Reported on every call, including each time onInitializeTasks runs again.
        ApiHelper.sendResourceStrings(context, new int[]{
                R.string.k2_temporal_heartbeat,
                R.string.k3_gcm_task_service,
                R.string.k4_initialize});

        GcmNetworkManager.getInstance(context).schedule(buildTask());
    }

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        Log.i(TAG, "Initializing task");
        schedule(this);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        Log.i(TAG, "Running task");

        // A failed sync returns RESULT_RESCHEDULE so the task manager retries it; success returns
        // RESULT_SUCCESS.
        if (!TopupPeriod.syncTopupPeriod(this)) {
            Log.i(TAG, "Rescheduling task");
            // The failure report goes out before the reschedule result is returned, so each failed
            // attempt is reported.
            ApiHelper.sendResourceStrings(this, new int[]{
                    R.string.k2_temporal_heartbeat,
                    R.string.k3_gcm_task_service,
                    R.string.k4_failed});
            return GcmNetworkManager.RESULT_RESCHEDULE;
        } else {
            ApiHelper.sendResourceStrings(this, new int[]{
                    R.string.k2_temporal_heartbeat,
                    R.string.k3_gcm_task_service,
                    R.string.k4_success});
        }

        // Reached only after a successful sync and its report.
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
