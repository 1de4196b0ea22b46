/*
 * Base for repeating alarms: a subclass names its actions and interval, scheduleHeartbeat sets an
 * inexact repeating alarm that broadcasts back to that subclass, and onReceive routes a matching
 * action to onHeartbeat. Scheduling and cancelling both rebuild the same intent, with the subclass
 * class, the getHeartbeatAction action and request code 0. Because the intent matches, the
 * PendingIntent that is looked up, set and cancelled is the same one.
 */
package com.pelsatro.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pelsatro.app.util.ByteFormat;

public abstract class PeriodicAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = PeriodicAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no action or a blank one are dropped before any matching.
        if (ByteFormat.isBlank(intent.getAction())) {
            return;
        }
        // The first listed action equal to the intent's action wins, and an unmatched action does
        // nothing. The action from getHeartbeatAction must be in this list, or the alarm's own
        // broadcasts are ignored.
        for (String action : getHeartbeatActions(context)) {
            if (action.equals(intent.getAction())) {
                onHeartbeat(context, action);
                return;
            }
        }
    }

    int getJobId(Context context) {
        return 3;
    }

    public void scheduleHeartbeat(Context context) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(getHeartbeatAction(context));
        // Check if already scheduled.
        boolean alarmUp = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE) != null;

        // Enable the heartbeat if not enabled.
        if (!alarmUp) {
            // FLAG_NO_CREATE found no PendingIntent, so no alarm is set yet; a second call while
            // one exists leaves it untouched.
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // getJobId's value goes in as the alarm type argument. The first alarm is due at the
            // current elapsedRealtime and then repeats every getIntervalMillis, for example 60,000
            // ms for the traffic collection receiver.
            manager.setInexactRepeating(getJobId(context),
                    SystemClock.elapsedRealtime(),
                    getIntervalMillis(context),
                    pendingIntent);
        }
    }

    public void cancelHeartbeat(Context context) {
        // Disable the heartbeat event when no longer needed.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, getClass());
        intent.setAction(getHeartbeatAction(context));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        manager.cancel(pendingIntent);
        // Cancelled too, so that scheduleHeartbeat no longer finds it.
        pendingIntent.cancel();
    }

    protected abstract long getIntervalMillis(Context context);
    protected abstract void onHeartbeat(Context context, String action);
    protected abstract String[] getHeartbeatActions(Context context);
    protected abstract String getHeartbeatAction(Context context);
}
