/*
 * Three-hourly alarm receiver that asks the uploader service to upload traffic stats unless a
 * temporal top-up is active. Its own heartbeat action and the toggle broadcast both lead to an
 * upload attempt. Unlike the collection receiver, it never schedules or cancels itself when the
 * toggle changes.
 */
package com.pelsatro.app.receiver;

import android.content.Context;

import com.pelsatro.app.R;
import com.pelsatro.app.common.BroadcastActions;
import com.pelsatro.app.lockscreen.TopupPeriod;
import com.pelsatro.app.service.TrafficStatsUploaderService;
import com.pelsatro.app.util.ApiHelper;

public class TrafficStatsPeriodicUploadReceiver extends PeriodicAlarmReceiver {
    private static final String TAG = TrafficStatsPeriodicUploadReceiver.class.getSimpleName();

    private static TrafficStatsUploaderService service;

    @Override
    protected long getIntervalMillis(Context context) {
        // 1000 * 60 * 60 * 3 = 10,800,000 ms, three hours.
        return 1000 * 60 * 60 * 3;
    }

    @Override
    protected String[] getHeartbeatActions(Context context) {
        return new String[] {
                "com.pelsatro.app.Receiver.TrafficStatsPeriodicUploadReceiver.Heartbeat",
                BroadcastActions.TOGGLED_ACTION,
        };
    }

    @Override
    protected String getHeartbeatAction(Context context) {
        return getHeartbeatActions(context)[0];
    }

    public void setService(TrafficStatsUploaderService service) {
        this.service = service;
    }

    @Override
    protected void onHeartbeat(Context context, String action) {
        if (!TopupPeriod.hasTemporalTopup(context)) {
            if (service != null) {
                service.upload();
            } else {
                // With no service set, the upload is skipped and a service-failure report is sent
                // instead.
                ApiHelper.sendResourceStrings(context,
                        new int[]{R.string.k2_traffic_stat_uploader, R.string.k3_service_failure});
            }
        }
    }
}
