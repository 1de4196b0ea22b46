package com.pelsatro.app.service;

import android.content.Context;
import android.util.Log;

import com.pelsatro.app.lockscreen.CpiTrackingHelper;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

/**
 * Periodic GCM task that reports CPI tracking and schedules itself again from onInitializeTasks.
 */
public class CPITrackingService extends GcmTaskService {
    private static final String TAG = CPITrackingService.class.getSimpleName();

    public static Task buildTask() {
        PeriodicTask.Builder builder = new PeriodicTask.Builder();
        return builder.setService(CPITrackingService.class)
                .setTag("com.pelsatro.app.CPITrackingService")
                .setPeriod(8*60*60L)
                .setFlex(60*60L)
                .setPersisted(true)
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
        // Schedules again from inside the service, under the same tag set in buildTask.
        schedule(this);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        Log.i(TAG, "Running task");
        CpiTrackingHelper.reportCpiTracking(getApplicationContext());
        // RESULT_SUCCESS is returned whatever the helper did, so a failed report is not retried by
        // the task manager.
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
