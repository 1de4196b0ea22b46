/*
 * Keeps one pendingContent slot shared by the binder, the unlock receiver and openPendingContent;
 * the receiver lives from onCreate to onDestroy, and openPendingContent empties the slot before
 * engaging the content with the source unlock.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.ralvonix.lockscreen.sdk.ad.AdBase;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;

/**
 * Holds the content the user engaged with on the lock screen and opens it once the device is
 * unlocked: at once when nothing locks it, else on the system's or the lock screen's unlock.
 */
public class DelayedContentOpenService extends Service {
    static final String UNLOCK_ACTION = "com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_UNLOCK";

    private final ContentBinder binder = new ContentBinder();
    /**
     * A new openContent replaces any content still waiting, and the replaced content is never
     * opened.
     */
    private AdBase pendingContent;
    private BroadcastReceiver unlockReceiver;

    public class ContentBinder extends Binder {
        public void openContent(AdBase content) {
            pendingContent = content;
            if (!isLocked()) {
                openPendingContent();
            }
        }

        public boolean hasPendingContent() {
            return pendingContent != null;
        }
    }

    /** Opens the content once unlocked, through a short bind to the service. */
    public static void openWhenUnlocked(Context context, AdBase content) {
        // The application context keeps the start and the bind apart from the caller's lifecycle,
        // and being started as well as bound keeps the service alive after the connection unbinds.
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, DelayedContentOpenService.class);
        appContext.startService(intent);
        appContext.bindService(intent, new ContentOpenConnection(content, appContext), Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        unlockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the keyguard is checked here, not the pattern code, so with a pattern set
                // and the keyguard off, the lock screen's unlock broadcast is what opens the
                // content.
                if (!isKeyguardLocked()) {
                    openPendingContent();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction(UNLOCK_ACTION);
        registerReceiver(unlockReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(unlockReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private boolean isKeyguardLocked() {
        KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    /** A lock-screen pattern keeps the content until the pattern unlocks. */
    private boolean isLocked() {
        return isKeyguardLocked() || PatternCodeUtil.hasSecurityCode(this);
    }

    void openPendingContent() {
        AdBase content = pendingContent;
        // Cleared before engaging, so when both unlock broadcasts arrive, the second finds nothing
        // and the content opens once.
        pendingContent = null;
        if (content != null) {
            content.onEngage(getApplicationContext(), "unlock");
        }
    }
}
