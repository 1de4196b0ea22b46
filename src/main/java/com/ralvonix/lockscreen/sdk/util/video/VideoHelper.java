/*
 * Decides when to prefetch a sample video and lets only one download run at a time, using a
 * process-wide lock. preload prunes expired cache entries and picks a URL and a daily cap from
 * experiment variants stored in preferences. While today's count is below that cap, tryDownload
 * checks the network, free space and cache state. startDownload then takes the lock and runs a
 * VideoDownloader on a new thread. The lock, its start time and the failure count are statics
 * shared with the downloader, its reset runnables and the exception handler.
 */
package com.ralvonix.lockscreen.sdk.util.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.util.Pair;

import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.StringUtils;
import com.ralvonix.lockscreen.sdk.helper.NetworkUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoHelper
{

    public VideoHelper()
    {
    }

    /**
     * Downloads only on unmetered Wi-Fi with enough free storage and a cache that is not full.
     * Also needs either no entry under url or unique set.
     */
    private static boolean tryDownload(Context context, String url, boolean unique)
    {
        if (NetworkUtils.isWifiConnected(context))
        {
            if (NetworkUtils.isMetered(context))
            {
                CounterEventSender.sendWifiNetworkMetered(context);
            } else
            if (hasEnoughMemory(context))
            {
                VideoCache cache = VideoCache.getInstance(context);
                boolean notCached;
                // With unique set, a URL that is already cached may still be downloaded again.
                if (cache.getEntry(url) == null)
                {
                    notCached = true;
                } else
                {
                    notCached = false;
                }
                if (notCached || unique)
                {
                    if (!cache.isFull())
                    {
                        return startDownload(context, url, unique);
                    }
                }
            }
        }
        return false;
    }

    /**
     * When the lock is held, it zeroes failures and returns false. Otherwise it reports storage
     * stats and starts the download thread, returning true.
     */
    private static boolean startDownload(Context context, String url, boolean unique)
    {
        Uri uri = Uri.parse(url);
        boolean started;
        if (!acquireLock())
        {
            resetFailures();
            started = false;
        } else
        {
            Thread thread = new Thread(new VideoDownloader(url, unique, uri, context));
            // Without this handler, an unchecked exception in the downloader would leave the lock
            // held until the 10-minute takeover.
            thread.setUncaughtExceptionHandler(new DownloadExceptionHandler());
            reportMemory(context);
            thread.start();
            started = true;
        }
        return started;
    }

    /**
     * Sends an implicit broadcast with the LOAD_VIDEO action; whatever handles it is registered
     * elsewhere.
     */
    static void sendLoadBroadcast(Context context)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.LOAD_VIDEO");
        context.sendBroadcast(intent);
    }

    // A lock held for more than 10 minutes is considered stale and taken over
    private static boolean acquireLock()
    {
        // Takeover path: if the lock was taken at time t and it is now t + 600,001 ms, the lock is
        // seized even though downloading is still true.
        if (lastStart != null && System.currentTimeMillis() > lastStart.longValue() + 600000L)
        {
            downloading.set(true);
            lastStart = Long.valueOf(System.currentTimeMillis());
            return true;
        }
        // compareAndSet lets only one caller switch false to true, so two concurrent callers
        // cannot both start a download.
        boolean acquired = downloading.compareAndSet(false, true);
        if (acquired)
        {
            lastStart = Long.valueOf(System.currentTimeMillis());
        }
        return acquired;
    }

    /**
     * Called by both reset runnables, by the uncaught-exception handler and by the downloader
     * after its last failure. Besides freeing the lock, it zeroes the failure count and clears
     * lastStart.
     */
    static void releaseLock()
    {
        failures = 0;
        downloading.set(false);
        lastStart = null;
    }

    private static void resetFailures()
    {
        failures = 0;
    }

    public static void preload(Context context)
    {
        pruneCache(context);
        String url = getVideoUrl(context);
        Integer maxDownloads = getMaxDownloads(context);
        // Nothing is downloaded when the size variant gives no URL (variant 0 or unknown) or the
        // count variant is unknown.
        if (url != null && maxDownloads != null && getDownloadsToday(context) < maxDownloads.intValue())
        {
            tryDownload(context, url, true);
        }
    }

    public static void pruneCache(Context context)
    {
        VideoCache.getInstance(context).removeExpired();
    }

    /**
     * Under size variant 0 or an unknown variant the needed amount is 0, so any free space passes.
     */
    public static boolean hasEnoughMemory(Context context)
    {
        Pair pair = getStorageStats();
        long available = ((Long)pair.first).longValue();
        long needed = getSizeLimitForVariant(context);
        Log.d("Memory Available", String.valueOf(pair.first));
        return needed <= available;
    }

    /**
     * Reports the variant's size limit together with the available and total bytes of the data
     * partition.
     */
    public static void reportMemory(Context context)
    {
        Pair pair = getStorageStats();
        Long available = (Long)pair.first;
        Long total = (Long)pair.second;
        CounterEventSender.sendAvailableStorageForVideo(context, getSizeLimitForVariant(context), available.longValue(), total.longValue());
    }

    // Returns (available bytes, total bytes) of the data partition
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static Pair getStorageStats()
    {
        StatFs statfs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        Pair pair;
        // blockSize is a long, so each product is computed in long and large partitions do not
        // overflow int.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            long blockSize = statfs.getBlockSize();
            long total = statfs.getBlockCount() * blockSize;
            long available = blockSize * statfs.getAvailableBlocks();
            pair = new Pair(Long.valueOf(available), Long.valueOf(total));
        } else
        {
            pair = new Pair(Long.valueOf(statfs.getBlockSizeLong() * statfs.getAvailableBlocksLong()), Long.valueOf(statfs.getBlockSizeLong() * statfs.getBlockCountLong()));
        }
        return pair;
    }

    /**
     * getDownloadsToday runs first, so a date change resets the stored count to 0 before 1 is
     * added.
     */
    static void incrementDownloadCount(Context context)
    {
        PrefsHelper.putInt(context, "VIDEO_NUMBER_OF_DOWNLOADS_TODAY", 1 + getDownloadsToday(context));
    }

    /**
     * Today is the default-locale date string. When no date is stored, or the stored one differs,
     * the new date is saved and the count is zeroed. A change of locale therefore also resets the
     * count.
     */
    public static int getDownloadsToday(Context context)
    {
        Calendar calendar = Calendar.getInstance();
        String today = DateFormat.getDateInstance().format(calendar.getTime());
        String storedDate = PrefsHelper.getStringOrDefault(context, "VIDEO_DOWNLOADS_DATE", "");
        if (!StringUtils.isBlank(storedDate) && today.equals(storedDate))
        {
            return PrefsHelper.getInt(context, "VIDEO_NUMBER_OF_DOWNLOADS_TODAY", 0);
        } else
        {
            PrefsHelper.putString(context, "VIDEO_DOWNLOADS_DATE", today);
            PrefsHelper.putInt(context, "VIDEO_NUMBER_OF_DOWNLOADS_TODAY", 0);
            return 0;
        }
    }

    /**
     * Variants 0, 1 and 2 allow 10, 50 and 100 downloads a day. Any other value returns null,
     * which stops preload.
     */
    private static Integer getMaxDownloads(Context context)
    {
        Integer maxDownloads;
        switch (PrefsHelper.getPrefs(context).getInt("VIDEO_MAX_EXPERIMENT_VARIANT", 0))
        {
        default:
            maxDownloads = null;
            break;

        case 0:
            return Integer.valueOf(10);

        case 1:
            return Integer.valueOf(50);

        case 2:
            return Integer.valueOf(100);
        }

        return maxDownloads;
    }

    private static String getVideoUrl(Context context)
    {
        return getVideoUrlForVariant(context, false);
    }

    /**
     * gif true returns the gif string resource whatever the variant. Otherwise variants 1 and 2
     * return their sample-URL string resources, and every other value returns null.
     */
    private static String getVideoUrlForVariant(Context context, boolean gif)
    {
        String url = null;
        if (gif)
        {
            return context.getString(R.string.video_sample_gif_url);
        }
        switch (PrefsHelper.getPrefs(context).getInt("VIDEO_SIZE_EXPERIMENT_VARIANT", 0))
        {
        default:
            url = null;
            break;

        case 0:
            return url;

        case 1:
            return context.getString(R.string.video_sample_5mb_url);
            
        case 2: 
            return context.getString(R.string.video_sample_10mb_url);
        }

        return url;
    }

    /**
     * The required free space for variants 1 and 2 is 0x500000 = 5,242,880 bytes (5 MiB) and
     * 0xa00000 = 10,485,760 bytes (10 MiB). Every other variant needs 0.
     */
    private static long getSizeLimitForVariant(Context context)
    {
        long limit;
        switch (PrefsHelper.getPrefs(context).getInt("VIDEO_SIZE_EXPERIMENT_VARIANT", 0))
        {
        default:
            limit = 0L;
            break;

        case 0:
            return 0L;

        case 1:
            return 0x500000L;

        case 2:
            return 0xa00000L;
        }

        return limit;
    }

    public static String TAG = "VideoHelper";
    private static AtomicBoolean downloading = new AtomicBoolean(false);
    /**
     * Null while unlocked. It is set whenever the lock is taken, for the 10-minute stale check.
     */
    private static Long lastStart = null;
    /**
     * Raised by the downloader on each IOException. It is zeroed on every lock release and
     * whenever startDownload finds the lock held.
     */
    static int failures = 0;
    /**
     * Created when the class is initialized, so that thread must have a Looper. The delayed reset
     * runnables run on that thread.
     */
    static final Handler handler = new Handler();

}
