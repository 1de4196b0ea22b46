/*
 * Builds and posts a system notification from overridable hooks, and each notification class here
 * extends it. show calls buildNotification, which asks the hooks for icon, title, text, style,
 * progress, tap intent and category. It then posts the result under the id taken from getType and
 * reports a received event through ApiHelper. Because the id is the type's ordinal, each type owns
 * one slot that a new post replaces and cancel clears.
 */
package com.pelsatro.app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.HomeActivity;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.util.ApiHelper;

public class BaseNotification implements Notifier {
    protected static final String TAG = BaseNotification.class.getSimpleName();

    public BaseNotification() {

    }

    @Override
    public void show(Context context, Bundle bundle) {
        Notification notification = buildNotification(context, bundle);
        if (notification != null) {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify(this.getId(), notification);
                // The event is reported only after notify, so a missing NotificationManager or a
                // null build posts nothing and reports nothing. The event strings are the
                // notification label, the type name and the received label.
                ApiHelper.sendStrings(context,
                        context.getString(R.string.k2_notification),
                        this.getType().toString(),
                        context.getString(R.string.k4_received));
            }
        }
    }

    @Override
    public void cancel(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(this.getId());
        }
    }

    /**
     * Assembles the notification from the hooks in a fixed order. A null from getContentText,
     * createStyle, getProgress, createIntent or getCategory just leaves that part unset.
     */
    public Notification buildNotification(Context context, Bundle bundle) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(this.getIcon(context))
                .setAutoCancel(this.isAutoCancel())
                .setContentTitle(this.getTitle(context))
                .setOngoing(isOngoing(context))
                .setColor(context.getResources().getColor(R.color.notification_bg_color));

        String contentText = this.getContentText(context);

        if (contentText != null) {
            builder.setContentText(contentText);
        }

        NotificationCompat.Style style = createStyle(context);
        if (style != null) {
            builder.setStyle(style);
        }

        Progress progress = getProgress(context);
        if (progress != null) {
            builder.setProgress((int) progress.max, (int) progress.progress, false);
        }
        // This runs after the determinate bar, so an indeterminate notifier overrides any progress
        // from getProgress.
        if (this.isIndeterminate()) {
            builder.setProgress(0, 0, true);
        }

        Intent intent = createIntent(context);

        if (intent != null) {
            try {
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Adds the target activity's declared parent stack so that Back after a tap leads
                // there. If the class cannot be loaded, the error is logged and no tap action is
                // set.
                stackBuilder.addParentStack(Class.forName(intent.getComponent().getClassName()));
                stackBuilder.addNextIntent(intent);

                // Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent already
                // held by the system gets its extras replaced rather than kept stale.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        // Category needs Lollipop or later; on older releases the hook is not consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (this.getCategory(context) != null) {
                builder.setCategory(this.getCategory(context));
            }
        }

        return builder.build();
    }

    /**
     * Default tap target is the home screen, carrying the type name and the clicked label as
     * extras.
     */
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("notification_counter_type", this.getType().toString());
        intent.putExtra("notification_counter_action", context.getString(R.string.k4_clicked));
        return intent;
    }

    public boolean isOngoing(Context context) {
        return false;
    }


    public boolean isIndeterminate() {
        return false;
    }

    public int getId() {
        return getType().ordinal();
    }

    public String getTitle(Context context) {
        Integer titleRes = getType().getTitleResId();
        return titleRes == null ? null : context.getString(titleRes);
    }

    public String getContentText(Context context) {
        return null;
    }

    /**
     * The default expanded view shows the full content text; a subclass returns null to keep the
     * single-line layout.
     */
    public NotificationCompat.Style createStyle(Context context) {
        return new NotificationCompat.BigTextStyle().bigText(getContentText(context));
    }

    public NotificationType getType() {
        return NotificationType.BASE_FREE_PASS_NOTIFICATION;
    }

    public int getIcon(Context context) {
        return R.drawable.notification_icon;
    }

    public Progress getProgress(Context context) {
        return null;
    }

    public boolean isAutoCancel() {
        return true;
    }

    public String getCategory(Context context) {
        return null;
    }

    /**
     * This is an inner (non-static) class, so it is created from within a notifier instance. Its
     * values go straight to setProgress as max and current.
     */
    public class Progress {
        public int progress;
        public int max;

        public Progress(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

}
