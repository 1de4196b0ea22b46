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
     * Also needs either no entry under s or flag set.
     */
    private static boolean tryDownload(Context context, String s, boolean flag)
    {
        boolean flag1 = false;
        if (NetworkUtils.isWifiConnected(context))
        {
            if (NetworkUtils.isMetered(context))
            {
                // Metered Wi-Fi is reported and the download is skipped.
                CounterEventSender.sendWifiNetworkMetered(context);
            } else
            if (hasEnoughMemory(context))
            {
                VideoCache videocache = VideoCache.getInstance(context);
                boolean flag2;
                if (videocache.getEntry(s) == null)
                {
                    flag2 = true;
                } else
                {
                    flag2 = false;
                }
                if (flag2 || flag)
                {
                    if (!videocache.isFull())
                    {
                        return startDownload(context, s, flag);
                    }
                }
            }
        }
        return flag1;
    }

    /**
     * Returns false without starting a thread when another download holds the lock, and resets the
     * failure count.
     */
    private static boolean startDownload(Context context, String s, boolean flag)
    {
        Uri uri = Uri.parse(s);
        boolean flag1;
        if (!acquireLock())
        {
            resetFailures();
            flag1 = false;
        } else
        {
            Thread thread = new Thread(new VideoDownloader(s, flag, uri, context));
            thread.setUncaughtExceptionHandler(new DownloadExceptionHandler());
            reportMemory(context);
            thread.start();
            flag1 = true;
        }
        return flag1;
    }

    static void sendLoadBroadcast(Context context)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.LOAD_VIDEO");
        context.sendBroadcast(intent);
    }

    // A lock held for more than 10 minutes is considered stale and taken over
    private static boolean acquireLock()
    {
        if (lastStart != null && System.currentTimeMillis() > lastStart.longValue() + 600000L)
        {
            downloading.set(true);
            lastStart = Long.valueOf(System.currentTimeMillis());
            return true;
        }
        // compareAndSet lets only one caller win when the lock is not stale.
        boolean flag = downloading.compareAndSet(false, true);
        if (flag)
        {
            lastStart = Long.valueOf(System.currentTimeMillis());
        }
        return flag;
    }

    /**
     * Also clears the failure count and start time, so the next acquire starts fresh.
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

    /**
     * Pruning runs first so expired or missing files no longer count toward isFull. Downloads stop
     * once today's count reaches the variant limit.
     */
    public static void preload(Context context)
    {
        pruneCache(context);
        String s = getVideoUrl(context);
        Integer integer = getMaxDownloads(context);
        if (s != null && integer != null && getDownloadsToday(context) < integer.intValue())
        {
            // Passes true so each preload writes a new time-stamped file.
            tryDownload(context, s, true);
        }
    }

    public static void pruneCache(Context context)
    {
        VideoCache.getInstance(context).removeExpired();
    }

    /**
     * Variant 0 and unknown variants have limit 0, so this always returns true for them.
     */
    public static boolean hasEnoughMemory(Context context)
    {
        Pair pair = getStorageStats();
        long l = ((Long)pair.first).longValue();
        long l1 = getSizeLimitForVariant(context);
        Log.d("Memory Available", String.valueOf(pair.first));
        return l1 <= l;
    }

    public static void reportMemory(Context context)
    {
        Pair pair = getStorageStats();
        Long long1 = (Long)pair.first;
        Long long2 = (Long)pair.second;
        CounterEventSender.sendAvailableStorageForVideo(context, getSizeLimitForVariant(context), long1.longValue(), long2.longValue());
    }

    // Returns (available bytes, total bytes) of the data partition
    @TargetApi(18)
    private static Pair getStorageStats()
    {
        StatFs statfs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        Pair pair;
        if (Build.VERSION.SDK_INT < 18)
        {
            // Block size is held as long so the products below are computed in long. Example:
            // 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, above int's maximum of
            // 2,147,483,647.
            long l = statfs.getBlockSize();
            long l1 = statfs.getBlockCount() * l;
            long l2 = l * statfs.getAvailableBlocks();
            pair = new Pair(Long.valueOf(l2), Long.valueOf(l1));
        } else
        {
            pair = new Pair(Long.valueOf(statfs.getBlockSizeLong() * statfs.getAvailableBlocksLong()), Long.valueOf(statfs.getBlockSizeLong() * statfs.getBlockCountLong()));
        }
        return pair;
    }

    /**
     * Reads through getDownloadsToday so a day change resets the count before incrementing.
     */
    static void incrementDownloadCount(Context context)
    {
        PrefsHelper.putInt(context, "VIDEO_NUMBER_OF_DOWNLOADS_TODAY", 1 + getDownloadsToday(context));
    }

    /**
     * Has a side effect: a new day, compared as a default-locale date string, stores today's date
     * and resets the count to 0.
     */
    public static int getDownloadsToday(Context context)
    {
        Calendar calendar = Calendar.getInstance();
        String s = DateFormat.getDateInstance().format(calendar.getTime());
        String s1 = PrefsHelper.getStringOrDefault(context, "VIDEO_DOWNLOADS_DATE", "");
        if (!StringUtils.isBlank(s1) && s.equals(s1))
        {
            return PrefsHelper.getInt(context, "VIDEO_NUMBER_OF_DOWNLOADS_TODAY", 0);
        } else
        {
            PrefsHelper.putString(context, "VIDEO_DOWNLOADS_DATE", s);
            PrefsHelper.putInt(context, "VIDEO_NUMBER_OF_DOWNLOADS_TODAY", 0);
            return 0;
        }
    }

    /**
     * Unknown variants return null, which makes preload skip downloading.
     */
    private static Integer getMaxDownloads(Context context)
    {
        Integer integer;
        switch (PrefsHelper.getPrefs(context).getInt("VIDEO_MAX_EXPERIMENT_VARIANT", 0))
        {
        default:
            integer = null;
            break;

        case 0: // '\0'
            return Integer.valueOf(10);

        case 1: // '\001'
            return Integer.valueOf(50);

        case 2: // '\002'
            return Integer.valueOf(100);
        }

        return integer;
    }

    private static String getVideoUrl(Context context)
    {
        return getVideoUrlForVariant(context, false);
    }

    /**
     * Variant 0 and unknown variants return null, so preload does nothing for them.
     */
    private static String getVideoUrlForVariant(Context context, boolean flag)
    {
        String s = null;
        if (flag)
        {
            return context.getString(R.string.video_sample_gif_url);
        }
        switch (PrefsHelper.getPrefs(context).getInt("VIDEO_SIZE_EXPERIMENT_VARIANT", 0))
        {
        default:
            s = null;
            break;

        case 0: // '\0'
            return s;

        case 1: // '\001'
            return context.getString(R.string.video_sample_5mb_url);
            
        case 2: 
            return context.getString(R.string.video_sample_10mb_url);
        }

        return s;
    }

    /**
     * 0x500000 is 5,242,880 bytes (5 MiB) and 0xa00000 is 10,485,760 bytes (10 MiB), compared
     * against available bytes.
     */
    private static long getSizeLimitForVariant(Context context)
    {
        long l;
        switch (PrefsHelper.getPrefs(context).getInt("VIDEO_SIZE_EXPERIMENT_VARIANT", 0))
        {
        default:
            l = 0L;
            break;

        case 0: // '\0'
            return 0L;

        case 1: // '\001'
            return 0x500000L;

        case 2: // '\002'
            return 0xa00000L;
        }

        return l;
    }

    public static String TAG = "VideoHelper";
    private static AtomicBoolean downloading = new AtomicBoolean(false);
    private static Long lastStart = null;
    static int failures = 0;
    /**
     * Created during static initialization, so it binds to the looper of the thread that first
     * loads VideoHelper.
     */
    static final Handler handler = new Handler();

}
