/*
 * Chooses the ad the lock screen activity shows next. loadAd first polls the activity's ad cache
 * binder, and only on an empty cache does it either ask the ad network for a fresh ad or tell the
 * activity the content changed; a network result arrives later through AdLoadCallback on the UI
 * thread. setCurrentAd keeps the replacement rule: a new ad replaces the current one only when
 * none is set, the current one is a DummyNativeAd card, or it was accepted at least 3 seconds ago.
 * Each accepted ad stamps lastAdTime and calls activity.showAd. buildAd makes card ads from the
 * AdCard resource ids.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelsatro.ads.NativeAd;
import com.pelsatro.ads.dummy.DummyNativeAd;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.activity.LockScreenActivity;
import com.ralvonix.lockscreen.sdk.common.TimeSource;
import com.ralvonix.lockscreen.sdk.services.AdCacheService;

/**
 * Helper class to manage ad
 * loading and trigger notifications to
 * LockScreenActivity when ad is loaded.
 */
public class AdLoader {

    /**
     * Resource ids for built-in cards fed to buildAd. Image and URL ids are always used, while the
     * title, body, call-to-action and icon ids are applied only when positive, so CARD_2's -1
     * leaves it with no icon.
     */
    public enum AdCard {
        CARD_1(R.drawable.tutorial_ad_image, R.string.fake_ad_url,
                R.string.default_ad_card_title, R.string.default_ad_card_body,
                R.string.default_ad_card_cta, R.drawable.tutorial_ad_icon),

        CARD_2(R.drawable.pelsatro_news, R.string.fake_ad_url,
                R.string.tutorial_news_headline, R.string.tutorial_news_body,
                R.string.read_more, -1);

        private int imageRes;
        private int urlRes;
        private int titleRes;
        private int bodyRes;
        private int ctaRes;
        private int iconRes;

        AdCard(int imageRes, int urlRes, int titleRes, int bodyRes, int ctaRes, int iconRes) {
            this.imageRes = imageRes;
            this.urlRes = urlRes;
            this.titleRes = titleRes;
            this.bodyRes = bodyRes;
            this.ctaRes = ctaRes;
            this.iconRes = iconRes;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getUrlRes() {
            return urlRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getBodyRes() {
            return bodyRes;
        }

        public int getCtaRes() {
            return ctaRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    public AdLoader(LockScreenActivity activity) {
        this.activity = activity;
    }

    private NativeAd cachedAd = null;

    /**
     * Clock value from TimeSource at which the current ad was accepted. It is reset to 0 by
     * clearAd, which makes isRecentlyShown false once the clock reads 3000 or more.
     */
    private long lastAdTime = 0L;

    private NativeAd currentAd = null;

    // Return non-null if ad is available
    public NativeAd getCurrentAd() {
        return currentAd;
    }

    /**
     * True when the current ad is a DummyNativeAd or a subclass of it, such as the cards from
     * buildAd; setCurrentAd lets any new ad replace such a card at once.
     */
    public boolean isCardAd() {
        return null != currentAd && DummyNativeAd.class.isAssignableFrom(currentAd.getClass());
    }

    // Return true if current ad was shown recently, false otherwise
    public boolean isRecentlyShown() {
        // Example: an ad accepted at 10000 ms with the clock at 12500 gives 2500, which is under
        // 3000, so it counts as recent; at 13000 the difference is 3000 and it no longer does.
        return TimeSource.getInstance().currentTimeMillis() - lastAdTime < 3000L;
    }

    /**
     * Clears both fields, so the next setCurrentAd call accepts any non-null ad.
     */
    public void clearAd() {
        currentAd = null;

        lastAdTime = 0L;
    }

    /**
     * Takes one ad out of the cache. The result is null when the activity has no binder or pollAd
     * yields none.
     */
    private NativeAd fetchCachedAd() {
        AdCacheService.AdCacheBinder binder = activity.getAdCacheBinder();
        NativeAd ad = null;

        if (null != binder) {
            ad = binder.pollAd();
        }

        return ad;
    }

    final boolean setCurrentAd(NativeAd ad) {

        final boolean set;

        // Example: if the current ad is a network ad accepted 1 s ago, a new ad is refused and
        // false is returned; at 4 s ago it is accepted. A null ad is always refused.
        if (null != ad && (null == currentAd || isCardAd() || !isRecentlyShown())) {
            currentAd = ad;

            // Fire an event to the LockScreenActivity
            // so it can display it.
            lastAdTime = TimeSource.getInstance().currentTimeMillis();
            activity.showAd();
            set = true;
        }
        else {
            set = false;
        }
        return set;
    }

    /**
     * The card's URL string becomes an ACTION_VIEW intent that is given to the DummyNativeAd
     * together with the image id.
     */
    public static NativeAd buildAd(Context context, AdCard card) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(card.getUrlRes())));

        DummyNativeAd ad = new DummyNativeAd(context, card.getImageRes(), intent);

        if (card.getBodyRes() > 0) {
            ad.setBody(context.getString(card.getBodyRes()));
        }

        if (card.getCtaRes() > 0) {
            ad.setCallToAction(context.getString(card.getCtaRes()));
        }

        if (card.getTitleRes() > 0) {
            ad.setTitle(context.getString(card.getTitleRes()));
        }

        if (card.getIconRes() > 0) {
            ad.setIconResId(card.getIconRes());
        }

        return ad;
    }

    // Preferred: Getting a cached ad.
    //   Otherwise request one.
    public void loadAd() {
        NativeAd nativeAd = fetchCachedAd();
        if (null != nativeAd) {
            // An ad refused while the current one is recent goes back to the cache.
            if (!setCurrentAd(nativeAd)) {
                activity.getAdCacheBinder().storeAd(nativeAd);
            }
        }
        else {
            requestAd();
        }
    }

    /**
     * Requests a new ad when retrying on an empty cache
     * is enabled, otherwise notifies the activity right away.
     */
    private void requestAd() {
        if (!LockScreenManager.isRetryOnEmptyCache(activity.getApplicationContext())) {
            // Not retry, notify new content immediately
            activity.notifyContentChanged();
        }
        else {

            // The result comes back through AdLoadCallback, which calls this loader's setCurrentAd
            // on success or the activity's notifyContentChanged on error, each on the UI thread.
            com.pelsatro.ads.AdLoader.loadAd(activity, LockScreenManager.getActiveAdConfig(activity), new AdLoadCallback(this));
        }
    }

    // Main activity instance
    LockScreenActivity activity;
}
