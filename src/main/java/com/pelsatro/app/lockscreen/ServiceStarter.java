/*
 * Starts the app's background work. With a temporal top-up, only the heartbeat task is scheduled;
 * otherwise the traffic stats collection and upload services are started directly. In both cases
 * the daily job and CPI tracking are scheduled, and the notification service is started if
 * enabled.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.pelsatro.app.service.CPITrackingService;
import com.pelsatro.app.service.DailyJobService;
import com.pelsatro.app.service.HeartbeatTaskService;
import com.pelsatro.app.service.TrafficStatsCollectionService;
import com.pelsatro.app.service.TrafficStatsUploaderService;

public class ServiceStarter {

    public static void startBackgroundServices(Context context) {

        if (TopupPeriod.hasTemporalTopup(context)) {
            HeartbeatTaskService.schedule(context);
        } else {
            Intent trafficCollectorIntent = new Intent(context, TrafficStatsCollectionService.class);
            context.startService(trafficCollectorIntent);

            Intent trafficUploaderIntent = new Intent(context, TrafficStatsUploaderService.class);
            context.startService(trafficUploaderIntent);

        }


        DailyJobService.schedule(context);

        CPITrackingService.schedule(context);


        LockScreenNotifications.startNotificationServiceIfEnabled(context);
    }


}
