/*
 * Clients in the same process reach the caches through AdCacheBinder to poll, return or queue ads;
 * the AdPrefetcher is built lazily, each start command may warm it and refreshes stale news and
 * deals, and processAdQueue drains the ads queued while offline.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pelsatro.ads.AdPrefetcher;
import com.pelsatro.ads.FillThreshold;
import com.pelsatro.ads.NativeAd;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.ad.AdBase;
import com.ralvonix.lockscreen.sdk.ad.NewsContent;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.common.DealCache;
import com.ralvonix.lockscreen.sdk.common.NewsCache;
import com.ralvonix.lockscreen.sdk.helper.DealsHelper;
import com.ralvonix.lockscreen.sdk.helper.NewsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the lock screen's content warm: native ads (prefetched), news and deals; hands them to
 * the lock screen, takes back what was not shown, and holds the impressions of ads shown offline
 * until the device is online again.
 */
public class AdCacheService extends Service {
    public static final String TAG = AdCacheService.class.getSimpleName();

    private final AdCacheBinder binder = new AdCacheBinder();
    /**
     * Guarded by its own monitor in both queueAd and processAdQueue.
     */
    private final List<NativeAd> delayedImpressions = new ArrayList<>();
    private final NewsCache newsCache = new NewsCache();
    private final DealCache dealCache = new DealCache();
    private AdPrefetcher prefetcher;
    private DelayedWarmReceiver connectivityReceiver;

    /**
     * A plain Binder subclass, so its methods serve only clients in this process and run on the
     * caller's thread.
     */
    public class AdCacheBinder extends Binder {
        /** News, when the news experiment is on. */
        public AdBase getContent() {
            // Null whenever the experiment is off, as getDeal is when deals are off, so callers
            // must handle a missing item.
            if (!NewsHelper.isNewsExperimentEnabled(AdCacheService.this)) {
                return null;
            }
            return newsCache.takeFresh(AdCacheService.this);
        }

        /** A deal, when deals are on. */
        public AdBase getDeal() {
            if (!DealsHelper.isDealVariant(AdCacheService.this)) {
                return null;
            }
            return dealCache.takeFresh(AdCacheService.this);
        }

        public NativeAd pollAd() {
            return getPrefetcher().pollAd(AdCacheService.this);
        }

        public void storeAd(NativeAd ad) {
            getPrefetcher().storeAd(AdCacheService.this, ad, false);
        }

        public void addContent(NewsContent content) {
            newsCache.addItem(content);
        }

        /** An ad seen offline: its impression is recorded when the device is online. */
        public void queueAd(NativeAd ad) {
            synchronized (delayedImpressions) {
                delayedImpressions.add(ad);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CounterEventSender.sendAdCacheServiceRestart(getApplicationContext());
        connectivityReceiver = new DelayedWarmReceiver(this);
        // Registered for connectivity changes for the service's whole lifetime; onDestroy
        // unregisters this same instance.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the intent is null, so nothing is warmed, but news and
        // deals are still refreshed.
        if (intent != null && intent.getBooleanExtra("WARM_CACHE_NOW", false)) {
            warmCache();
        }
        NewsHelper.refreshNewsIfStale(this, newsCache);
        DealsHelper.refreshDealsIfStale(this, dealCache);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    AdPrefetcher getPrefetcher() {
        if (prefetcher == null) {
            // Built on first use, and the active ad config is read only then, so a later config
            // change does not reach the kept prefetcher.
            prefetcher = new AdPrefetcher(new FillThreshold.RangeFillThreshold(3, 2), LockScreenManager.getActiveAdConfig(this));
        }
        return prefetcher;
    }

    private void warmCache() {
        getPrefetcher().prefetch(this);
        CounterEventSender.sendAdCacheSize(getApplicationContext(), getPrefetcher().getAdCount(null));
    }

    /** Records on the main thread the impressions held while offline. */
    void processAdQueue() {
        List<NativeAd> ads;
        synchronized (delayedImpressions) {
            // Copied and cleared under the lock, so ads queued during the loop wait for the next
            // flush and no lock is held while posting.
            ads = new ArrayList<>(delayedImpressions);
            delayedImpressions.clear();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (NativeAd ad : ads) {
            // Each impression runs as an AdDisplayTask on the main thread, while its counter event
            // goes out at once on the calling thread, before the task runs.
            handler.post(new AdDisplayTask(this, ad));
            CounterEventSender.sendDelayedAdImpression(getApplicationContext(), ad.getId(), ad.getProviderName());
        }
        // Three queued ads give three tasks, three delayed-impression events and one flush event
        // with size 3; an empty queue sends nothing.
        if (!ads.isEmpty()) {
            CounterEventSender.sendDelayedImpressionListFlushed(getApplicationContext(), ads.size());
        }
    }
}
