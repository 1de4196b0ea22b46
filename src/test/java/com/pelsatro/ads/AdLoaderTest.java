/*
 * Tests the ad loading paths against the app set up by AppTestBase. AdLoader.loadAd runs a chain
 * of network adapters and reports one ad or one error, and AdLoader.sortByPriority orders the
 * adapters. AdPrefetcher keeps a pool of ads filled, and CpiAdProvider serves install ads and
 * records clicks. The asynchronous cases pass a Result as the listener and poll it with waitFor,
 * and the prefetcher case also idles the main looper so posted work runs before counting.
 */
package com.pelsatro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelsatro.ads.facebook.FacebookAdapter;
import com.pelsatro.ads.networks.cpi.CpiAd;
import com.pelsatro.ads.networks.cpi.CpiAdProvider;
import com.pelsatro.app.database.CpiClickStore;
import com.pelsatro.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Shadows;

/** Native ads through the adapter chain, and CPI ads from the ad server. */
public class AdLoaderTest extends AppTestBase {
    /**
     * The fields are volatile because the callbacks may arrive on another thread while the test
     * thread polls them in waitFor.
     */
    static class Result implements AdLoadListener {
        volatile NativeAd ad;
        volatile Integer error;

        @Override
        public void onAdLoaded(NativeAd ad) {
            this.ad = ad;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }
    }

    private Result load(AdRequest request) throws Exception {
        final Result result = new Result();
        AdLoader.loadAd(app, request, result);
        // Waits for whichever comes first, so a caller must check which field is set.
        waitFor("the chain's outcome", () -> result.ad != null || result.error != null);
        return result;
    }

    @Test
    public void chainEndsInTheAdOfTheNetworkThatHasAUnit() throws Exception {
        AdRequest request = new AdRequest();
        request.setClickUrl("lockscreen-facebook");
        Result result = load(request);
        assertEquals("facebook", result.ad.getProviderName());
        View view = result.ad.createView(app);
        assertTrue(((TextView) view.findViewById(R.id.native_ad_body_text)).getText().toString().contains("lockscreen-facebook"));
    }

    @Test
    public void adMobExpressCardShownAgainMovesItsViewToTheNewPage() {
        com.ralvonix.lockscreen.sdk.ad.AdRenderer card = new com.ralvonix.lockscreen.sdk.ad.AdRenderer(
                new com.pelsatro.ads.admob.AdMobNativeAd(new com.google.android.gms.ads.NativeExpressAdView(app)));
        // The first page keeps its view as a child. The second createView must therefore return a
        // view with no parent, since addView throws for a view that already has one.
        new android.widget.FrameLayout(app).addView(card.createView(app));
        android.widget.FrameLayout page = new android.widget.FrameLayout(app);
        page.addView(card.createView(app));
        assertEquals(1, page.getChildCount());
    }

    @Test
    public void exhaustedChainEndsInTheNoFillError() throws Exception {
        // A request with no units anywhere must end in error -8 rather than an ad.
        assertEquals(Integer.valueOf(-8), load(new AdRequest()).error);
    }

    @Test
    public void inMobiOffForTheUserLoadsNoInMobiAd() throws Exception {
        AdRequest request = new AdRequest();
        // An expiry of -1 must end in the same -8 error as an exhausted chain.
        request.setExpiry(-1);
        assertEquals(Integer.valueOf(-8), load(request).error);
    }

    @Test
    public void higherPriorityGoesFirstAndZeroLast() {
        AdRequest request = new AdRequest();
        request.setClickUrl("unit");
        request.setTrackingUrl("cpi-unit");
        FacebookAdapter.setAdPriority(app, request, 0);
        CpiAdProvider.setAdPriority(app, request, 1000);
        // Repeated twenty times so that an ordering that varied between calls would be caught.
        for (int i = 0; i < 20; i++) {
            Class[] order = AdLoader.sortByPriority(new Class[]{FacebookAdapter.class, CpiAdProvider.class}, app, request);
            assertEquals(CpiAdProvider.class, order[0]);
        }
    }

    @Test
    public void prefetcherFillsToItsTargetOnlyBelowItsThreshold() throws Exception {
        AdRequest request = new AdRequest();
        request.setClickUrl("lockscreen-facebook");
        // With (3, 2) the pool fills to 3, and after one ad is taken, a count of 2 starts no
        // refill.
        final AdPrefetcher prefetcher = new AdPrefetcher(new FillThreshold.RangeFillThreshold(3, 2), request);
        prefetcher.prefetch(app);
        waitFor("the fill", () -> prefetcher.getAdCount(null) >= 3);
        // Idling lets any fill posted to the main thread run, so the exact count of 3 shows
        // nothing was over-fetched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(3, prefetcher.getAdCount(null));
        assertNotNull(prefetcher.pollAd(app));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("no fill above the threshold", 2, prefetcher.getAdCount(null));
    }

    @Test
    public void cpiAdComesFromTheServerAndItsClickIsStored() throws Exception {
        AdRequest request = new AdRequest();
        request.setTrackingUrl("cpi-unit");
        Result result = load(request);
        CpiAd ad = (CpiAd) result.ad;
        assertEquals("cpi-1:cpi-unit", ad.getId());

        // Cleared so that the next started activity read below is the one the click opens.
        Shadows.shadowOf(app).clearNextStartedActivities();
        ad.performClick(app, "unlock");
        Intent store = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzlequest", store.getDataString());
        waitFor("the click in the store", () -> !CpiClickStore.getInstance(app).getAllClicks().isEmpty());
    }

    @Test
    public void installedCpiAdsAreSkippedAndRepeatedFailuresCoolDown() throws Exception {
        for (String apk : new String[]{"com.example.puzzlequest", "com.example.cricketlive"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = apk;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = apk;
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        }
        AdRequest request = new AdRequest();
        request.setTrackingUrl("cpi-unit");
        // Each of the first five requests is refused with ERROR_NO_CPI_ADS while both packages are
        // installed.
        for (int i = 0; i < 5; i++) {
            final Result result = new Result();
            CpiAdProvider.requestNativeAd(app, request, result);
            waitFor("the refusal", () -> result.error != null);
            assertEquals(Integer.valueOf(CpiAdProvider.ERROR_NO_CPI_ADS), result.error);
        }
        Result cooling = new Result();
        // Read without waiting: after five refusals, the call must fail at once with -128.
        CpiAdProvider.requestNativeAd(app, request, cooling);
        assertEquals(Integer.valueOf(-128), cooling.error);
    }
}
