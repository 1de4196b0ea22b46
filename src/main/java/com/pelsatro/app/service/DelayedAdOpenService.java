/*
 * Holds an ad click until the device is unlocked. Clients bind and call openAd. If the keyguard is
 * not locked, the ad is clicked and an engagement is reported at once; otherwise the ad and
 * placement wait in pendingAd and pendingPlacement. An UnlockReceiver registered for
 * ACTION_USER_PRESENT lives from onCreate to onDestroy.
 */
package com.pelsatro.app.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.pelsatro.ads.NativeAd;
import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.NetworkState;
import com.pelsatro.app.util.ApiHelper;

public class DelayedAdOpenService extends Service {
    private static final String TAG = DelayedAdOpenService.class.getSimpleName();

    BroadcastReceiver unlockReceiver;
    /**
     * At most one ad waits, because a newer open on a locked screen replaces the older one;
     * reportAdOpened clears it.
     */
    NativeAd pendingAd;
    String pendingPlacement;

    /**
     * Binder for bound clients; openAd forwards straight to the service instance it was built
     * with.
     */
    public static class DelayedAdOpenBinder extends Binder {
        private DelayedAdOpenService service;

        private DelayedAdOpenBinder(DelayedAdOpenService service) {
            this.service = service;
        }

        public void openAd(Context context, NativeAd ad, String placement) {
            service.openAdWhenUnlocked(context, ad, placement);
        }
    }

    public DelayedAdOpenService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        unlockReceiver = new UnlockReceiver(this);
        registerUnlockReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterUnlockReceiver();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and all of them point at this service.
        return new DelayedAdOpenBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    final void reportAdOpened(Context context, NativeAd ad, String placement) {
        if (ad != null) {
            // The click uses the caller's context with the literal "unlock", while the network
            // checks and the report use the service itself. The network is "wifi" when Wi-Fi is
            // connected, else "data" when mobile is, else "none"; with both connected it reports
            // "wifi".
            ad.performClick(context, "unlock");

            // Determine network.
            String network = NetworkState.isWifiConnected(this) ? "wifi"
                    : NetworkState.isMobileConnected(this) ? "data" : "none";

            // Report an engagement to the backend.
            ApiHelper.sendStrings(this, new String[]{
                    placement,
                    getString(R.string.k3_engagement),
                    ad.getId(),
                    network,
                    ad.getProviderName()});
        }
        // Runs even for a null ad, so any waiting ad is dropped, while pendingPlacement keeps its
        // old value.
        pendingAd = null;
    }

    private void openAdWhenUnlocked(Context context, NativeAd ad, String placement) {
        if (ad != null) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            if (keyguardManager.isKeyguardLocked()) {
                // Keyguard is locked, so add this ad to the pending.
                pendingAd = ad;
                pendingPlacement = placement;
            } else {
                // Keyguard is not locked, so report this ad open immediately.
                reportAdOpened(context, ad, placement);
            }
        }
    }

    private void unregisterUnlockReceiver() {
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
        }
    }

    private void registerUnlockReceiver() {
        if (unlockReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(unlockReceiver, filter);
        }
    }
}
