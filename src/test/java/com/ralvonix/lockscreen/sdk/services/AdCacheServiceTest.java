/*
 * Starts the lock-screen ads for a registered user, runs the started AdCacheService, binds to it
 * and polls until a warm ad comes out. Queuing that ad and processing the queue must then
 * broadcast a DELAYED_AD_IMPRESSION counter event, which the test looks for among the app's sent
 * broadcasts.
 */
package com.ralvonix.lockscreen.sdk.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelsatro.ads.NativeAd;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.testing.AppTestBase;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventType;

import org.junit.Test;

/** The ad cache keeps ads warm and records the impressions held while offline. */
public class AdCacheServiceTest extends AppTestBase {
    @Test
    public void warmCacheHandsOutAnAdAndFlushesQueuedImpressions() throws Exception {
        registeredUser("919876543210");
        TutorialPreferences.acceptTutorial(app);
        LockscreenAds.start(app);
        waitFor("the lock screen to be enabled", () -> LockScreenManager.isLockScreenEnabled(app));
        final AdCacheService service = runStartedServices(AdCacheService.class);
        runStartedServices(AdCacheService.class);
        final AdCacheService.AdCacheBinder binder = (AdCacheService.AdCacheBinder) service.onBind(new Intent(app, AdCacheService.class));
        // A one-slot array lets the lambda keep the polled ad, because a lambda can capture only
        // effectively final locals.
        final NativeAd[] ad = new NativeAd[1];
        // pollAd runs on every try, and the ad kept is the one that ended the wait.
        waitFor("a warm ad", () -> (ad[0] = binder.pollAd()) != null);

        binder.queueAd(ad[0]);
        service.processAdQueue();
        waitFor("the delayed impression", () -> {
            // The extra is compared by identity, which matches only that enum constant.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (sent.getSerializableExtra("eventType") == CounterEventType.DELAYED_AD_IMPRESSION) return true;
            }
            return false;
        });
    }
}
