/*
 * Notification listener that relays posted and removed status bar notifications to in-app
 * listeners. It also exposes active notifications, ranking and cancellation through
 * NotificationBinder. Only binds carrying CUSTOM_BINDER_ACTION get that binder, and other binds go
 * to the base class. When the system connects the listener, notification ads are preloaded.
 */
package com.pelsatro.app.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.LockScreenNotifications;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {

    private static String TAG = NotificationService.class.getSimpleName();
    public static String CUSTOM_BINDER_ACTION = "get_custom_binder";

    /**
     * Plain list filled by addListener, which skips nulls; dispatch walks it in insertion order.
     */
    private List<NotificationListener> listeners;

    public interface NotificationListener {
        void onNotificationRemoved(StatusBarNotification sbn);
        void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap);
    }

    /**
     * Static nested binder holding the service it was made for; each custom bind creates a new
     * one.
     */
    public static class NotificationBinder extends Binder {
        private NotificationService service;

        public NotificationBinder(NotificationService service) {
            this.service = service;
        }

        public RankingMap getCurrentRanking() {
            try {
                // Ranking needs an enabled listener and Lollipop or later. Otherwise, or if the
                // call throws, null is returned, with the exception logged.
                if (LockScreenNotifications.isNotificationListenerEnabled(service)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return service.getCurrentRanking();
                }
            } catch (Exception e) {
                PelsaTroAnalytics.logException(e);
            }
            return null;
        }

        public StatusBarNotification[] getActiveNotifications() {
            try {
                // Same pattern: null when the listener is not enabled or when the call throws.
                if (LockScreenNotifications.isNotificationListenerEnabled(service)) {
                    return service.getActiveNotifications();
                }
            } catch (Exception e) {
                PelsaTroAnalytics.logException(e);
            }
            return null;
        }

        public void addListener(NotificationListener listener) {
            service.addListener(listener);
        }

        public void removeListener(NotificationListener listener) {
            service.removeListener(listener);
        }

        public void cancelNotification(StatusBarNotification statusBarNotification) {
            // Before Lollipop a notification is cancelled by package, tag and id; from Lollipop
            // on, by its key.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                service.cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(),
                        statusBarNotification.getId());
            } else {
                service.cancelNotification(statusBarNotification.getKey());
            }
        }
    }

    public NotificationService() {
        listeners = new ArrayList<>();
    }

    public void addListener(NotificationListener listener) {
        // Nulls are ignored; a listener added twice is stored twice, and each remove call takes
        // out one copy.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(NotificationListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds without this action, so it still gets the listener binder from
        // super.onBind.
        if (CUSTOM_BINDER_ACTION.equals(intent.getAction())) {
            return new NotificationBinder(this);
        }
        return super.onBind(intent);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        // Pre-load notification ads.
        LockScreenNotifications.getAdLoader(this).preload(this);
    }

    /**
     * Single-argument form: the ranking is fetched here on Lollipop and later and is null before,
     * so listeners always get the two-argument onNotificationPosted.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        for (NotificationListener listener : listeners) {
            if (listener != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    listener.onNotificationPosted(sbn, getCurrentRanking());
                } else {
                    listener.onNotificationPosted(sbn, null);
                }
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        // Forwarded unchanged, skipping null listeners.
        for (NotificationListener listener : listeners) {
            if (listener != null) {
                listener.onNotificationPosted(sbn, rankingMap);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Each non-null listener is told of the removal.
        for (NotificationListener listener : listeners) {
            if (listener != null) {
                listener.onNotificationRemoved(sbn);
            }
        }
    }
}
