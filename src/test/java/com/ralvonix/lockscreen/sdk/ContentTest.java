/*
 * Checks three ways content reaches the app: the video preload, which must skip mobile data and
 * fetch the whole file once Wi-Fi is the active network; the news cache, which counts what a batch
 * adds and adds nothing for a repeated batch; and the lock-screen image cache, which fills a
 * folder under the cache directory. The video and image tests call registeredUser first, and all
 * three run against the app that AppTestBase sets up.
 */
package com.ralvonix.lockscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelsatro.testing.AppTestBase;
import com.ralvonix.lockscreen.sdk.helper.DealImageCache;
import com.ralvonix.lockscreen.sdk.util.video.VideoHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** The video file and the lock-screen images come into the cache. */
public class ContentTest extends AppTestBase {
    /**
     * Lists the files in the cache directory whose names end with the suffix. listFiles gives null
     * when the directory cannot be listed, and that becomes an empty array so callers can always
     * take a length.
     */
    private File[] cached(final String suffix) {
        File[] files = app.getCacheDir().listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    @Test
    public void videoIsDownloadedOnWifiOnly() throws Exception {
        registeredUser("919876543210");
        LockScreenManager.setVideoSizeExperimentVariant(app, 1);
        LockScreenManager.setVideoMaxExperimentVariant(app, 1);
        // Gives the data directory 60000 free and 60000 available blocks out of 100000, so StatFs
        // reports free space there while the preload runs.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 60000, 60000);
        onMobileData();
        VideoHelper.preload(app);
        // A fixed pause, because an absence cannot be waited for: the assertion below only shows
        // that nothing arrived within this half second.
        Thread.sleep(500);
        assertEquals("nothing on mobile data", 0, cached("sample_5MB.mp4").length);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is registered both as the network of its type and as the active network, so a
        // check made either way finds it connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        VideoHelper.preload(app);
        // The wait ends only when exactly one matching file holds all 5 × 1024 × 1024 = 5242880
        // bytes, so a file still being written does not end it early.
        waitFor("the video file", () -> cached("sample_5MB.mp4").length == 1 && cached("sample_5MB.mp4")[0].length() == 5 * 1024 * 1024);
    }

    /**
     * Builds a news item's JSON with fixed fields, where only the title and the creation time
     * vary; callers add an "img" object where they want an image.
     */
    private static org.json.JSONObject news(String title, String createdOn) throws Exception {
        return new org.json.JSONObject().put("title", title).put("lede", "lede").put("link", "http://127.0.0.1/news")
                .put("feed_name", "feed").put("feed_source", "source").put("created_on", createdOn);
    }

    @Test
    public void newsWithoutAnImageIsKeptAndABatchInAnyOrderIsAddedOnce() throws Exception {
        java.util.List<com.ralvonix.lockscreen.sdk.ad.NewsContent> batch = java.util.Arrays.asList(
                new com.ralvonix.lockscreen.sdk.ad.NewsContent(news("Newer", "2026-12-14 15:00:00")
                        .put("img", new org.json.JSONObject().put("dst", "http://127.0.0.1/news.png"))),
                new com.ralvonix.lockscreen.sdk.ad.NewsContent(news("Older, no image", "2026-12-14 09:00:00")));
        com.ralvonix.lockscreen.sdk.common.NewsCache cache = new com.ralvonix.lockscreen.sdk.common.NewsCache();
        // Both items count, the one with an image and the one without, even though the batch lists
        // the newer item first.
        assertEquals(2, cache.addNewItems(batch));
        assertEquals("the same batch again adds nothing", 0, cache.addNewItems(batch));
    }

    @Test
    public void lockScreenImagesAreFetchedIntoTheCache() throws Exception {
        registeredUser("919876543210");
        DealImageCache.getInstance(app);
        // The wait ends once the cache can pick an image, and only then is the folder checked for
        // files.
        waitFor("an image to pick", () -> DealImageCache.getInstance(app).pickRandomDeal(app) != null);
        File folder = new File(app.getCacheDir(), "lockscreen_images");
        assertTrue(folder.list().length > 0);
    }
}
