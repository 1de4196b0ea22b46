/*
 * Maps notification type names to the handler class that processes each type and, for some types,
 * to a title string resource. A name arrives through fromName, which resolves it
 * case-insensitively against the constant names. createHandler then builds a fresh handler of that
 * type by reflection. Every key is the lowercase form of its constant's name, so toString output
 * fed back into fromName yields the same constant.
 */
package com.pelsatro.app.common;

import android.util.Log;

import com.pelsatro.app.R;
import com.pelsatro.app.notification.AppVersionBlockedNotification;
import com.pelsatro.app.notification.BaseNotification;
import com.pelsatro.app.notification.PelsaTroStatusNotification;
import com.pelsatro.app.notification.Notifier;
import com.pelsatro.app.notification.SecurityNotification;
import com.pelsatro.app.notification.TopUpAdjustedNotification;
import com.pelsatro.app.notification.TopUpCompleteNotification;
import com.pelsatro.app.notification.TopUpPendingNotification;
import com.pelsatro.app.notification.TopUpPeriodNotification;
import com.pelsatro.app.util.ByteFormat;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public enum NotificationType {
    BASE_FREE_PASS_NOTIFICATION("base_free_pass_notification", BaseNotification.class),
    TOP_UP_COMPLETE_NOTIFICATION("top_up_complete_notification", R.string.topup_complete_title,
        TopUpCompleteNotification.class),
    FREE_PASS_APP_VERSION_BLOCKED("free_pass_app_version_blocked", R.string.pelsatro_off_title,
        AppVersionBlockedNotification.class),
    FREE_PASS_STATUS("free_pass_status", PelsaTroStatusNotification.class),
    FREE_PASS_TOPUP_TIME_PERIOD("free_pass_topup_time_period", TopUpPeriodNotification.class),
    TOP_UP_PERIOD_END_ADJUSTED("top_up_period_end_adjusted", TopUpAdjustedNotification.class),
    ENABLE_SECURITY_PROMPT_NOTIFICATION("enable_security_prompt_notification", SecurityNotification.class),
    TOP_UP_PENDING_NOTIFICATION("top_up_pending_notification", TopUpPendingNotification.class);

    private static final String TAG = NotificationType.class.getSimpleName();
    private String key;
    /**
     * Only TOP_UP_COMPLETE_NOTIFICATION and FREE_PASS_APP_VERSION_BLOCKED set a title; for every
     * other constant this stays null, so callers must check it before using it as a resource id.
     */
    private Integer titleResId = null;
    private Class handlerClass;

    NotificationType(String typeName, Class handlerClass) {
        this.key = typeName;
        this.titleResId = null;
        this.handlerClass = handlerClass;
    }

    NotificationType(String typeName, Integer titleResId, Class handlerClass) {
        this.key = typeName;
        this.titleResId = titleResId;
        this.handlerClass = handlerClass;
    }

    /**
     * Returns null for a name that ByteFormat.isBlank rejects and for one that matches no
     * constant. Uppercasing with Locale.US keeps the result independent of the device language,
     * e.g. "free_pass_status" gives FREE_PASS_STATUS.
     */
    public static NotificationType fromName(String typeName) {
        NotificationType type = null;

        if (!ByteFormat.isBlank(typeName)) {
            try {
                type = NotificationType.valueOf(typeName.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
            }
        }

        return type;
    }

    /**
     * Calls the handler class's public no-argument constructor and casts the result to Notifier,
     * so each call returns a new instance; any reflection failure is logged and yields null.
     */
    public Notifier createHandler() {
        Notifier instance = null;

        try {
            instance = (Notifier) handlerClass.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getMessage());
        } catch (InstantiationException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage());
        }

        return instance;
    }


    @Override
    public String toString() {
        return key;
    }

    public Integer getTitleResId() {
        return titleResId;
    }
}
