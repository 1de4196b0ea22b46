/*
 * Application start-up initializes analytics first. It then configures the lock-screen manager
 * with the API client's base URL, app id and version, but only when a client is available. The
 * class also holds a visibility flag that other code sets and reads, and a helper that reports the
 * lock-screen status string.
 */
package com.pelsatro.app;

import android.app.Application;
import android.content.Context;

import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.PelsaTroToggle;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.client.api.ApiClient;
import com.ralvonix.lockscreen.sdk.LockScreenManager;

public class PelsaTroApplication extends Application {
    /**
     * A plain field with no synchronization; it stays false until setVisible is called.
     */
    private boolean visible;

    @Override
    public void onCreate() {
        super.onCreate();
        PelsaTroAnalytics.initialize(this);
        // The lock-screen SDK and the ads reach the same server as the app.
        if (ApiHelper.getClient(this) != null) {
            LockScreenManager.configureLockScreen(this, ApiClient.getBaseUrl(), ApiClient.getAppId(), ApiClient.getAppVersion());
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The state reported with lock-screen events: whether the lock screen and Free Pass are on.
     */
    public static class LockscreenStatus {
        public static String getStatus(Context context) {
            // A disabled lock screen takes precedence over the toggle, so the result is always one
            // of the three strings.
            if (!LockScreenManager.isLockScreenEnabled(context)) {
                return "lockscreen_off";
            }
            return PelsaTroToggle.isEnabled(context) ? "pelsatro_on" : "pelsatro_off";
        }
    }
}
