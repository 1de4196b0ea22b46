/*
 * Decides when news items are mixed into the lock screen and fetches them. A process-wide counter,
 * raised by incrementNewsCounter, is compared with the display interval from preferences;
 * shouldShowNews fires when the counter reaches a multiple of the interval and then resets it to
 * zero. fetchNews reads the API URI from preferences, sends an asynchronous OkHttp request and
 * passes the answer to NewsResponseCallback, which retries on I/O failure and fills the NewsCache.
 * refreshNewsIfStale skips fetching until 5 minutes have passed since the last stored refresh
 * time.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventType;
import com.ralvonix.lockscreen.sdk.common.NewsCache;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.TimeSource;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NewsHelper {

    private static String TAG = NewsHelper.class.getSimpleName();

    /**
     * The US locale keeps digits and layout fixed whatever the device locale; the device's default
     * time zone applies.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.US);

    /**
     * Held in memory only, so it restarts at 0 with each process.
     */
    private final static AtomicInteger displayCounter = new AtomicInteger(0);

    /**
     * Parsed in the default time zone, so this is midnight of 1970-01-01 local time, which equals
     * Unix time 0 only in UTC. It returns null if parsing fails.
     */
    public static Date getEpoch() {

        Date epoch = null;
        try {
            epoch = dateFormat.parse("1970-01-01 00:00:00");
        } catch (ParseException e) {
            // This will never happen
        }
        return epoch;
    }

    public static boolean isNewsExperimentEnabled(Context context) {
        return PrefsHelper.getBoolean(context, "NEWS_EXPERIMENT_ENABLED", false);
    }

    public static boolean shouldShowNews(Context context) {
        final boolean shouldShow;
        if (isNewsExperimentEnabled(context)) {
            final int interval = getDisplayInterval(context);
            final int list = displayCounter.get();

            // Example: with interval 3, a counter of 3 gives true and resets to 0, while 4 gives
            // false. A non-positive interval or a zero counter never shows news.
            shouldShow = interval > 0 && list > 0 && list % interval == 0;

            if (shouldShow) {
                displayCounter.set(0);
            }
        }
        else {
            shouldShow = false;
        }

        return shouldShow;
    }

    public static void incrementNewsCounter(Context context) {

        // With the default -1 interval the counter still rises; only an interval of exactly 0
        // stops it.
        if (getDisplayInterval(context) != 0) {
            displayCounter.getAndIncrement();
        }

    }

    public static int getDisplayInterval(Context context) {
        final SharedPreferences sharedPreferences = PrefsHelper.getPrefs(context);

        // Gives -1 when no interval is stored, and shouldShowNews then never returns true.
        return sharedPreferences.getInt("NEWS_DISPLAY_INTERVAL", -1);
    }

    public static String getNewsApiUri(Context context) {
        return PrefsHelper.getPrefs(context).getString("NEWS_API_URI", null);
    }

    public static int getNewsRetries(Context context) {
        // With the default of 3, a fetch that keeps failing with I/O errors makes up to 4 attempts
        // in all.
        return PrefsHelper.getPrefs(context).getInt("NEWS_RETRIES", 3);
    }

    public static String formatLastRefresh(NewsCache cache) {
        Date lastRefresh = cache.getLastPublished();

        final String formatted;
        // Shows never when the cache's last published date equals getEpoch. The cache must give a
        // non-null date.
        if (lastRefresh.compareTo(getEpoch()) == 0) {
            formatted = "never";
        }
        else {
            formatted = dateFormat.format(lastRefresh);
        }

        return formatted;
    }

    public static Callback newNewsCallback(Context context, NewsCache newsSource, int retriesLeft,
                                           long requestTime) {
        return new NewsResponseCallback(context, newsSource, retriesLeft, requestTime);
    }

    /**
     * A missing URI makes this a no-op. An IllegalStateException while building or enqueuing is
     * reported as a pool event instead of being thrown.
     */
    static void fetchNews(Context context, int retriesLeft, NewsCache newsSource) {

        final String uri = getNewsApiUri(context);

        if (null != uri) {

            final OkHttpClient client = new OkHttpClient();
            try {
                Request request = new Request.Builder().url(uri).build();

                // The clock is read at enqueue time so the callback can compute latency.
                client.newCall(request).enqueue(newNewsCallback(context, newsSource, retriesLeft,
                        TimeSource.getInstance().currentTimeMillis()));

            } catch (IllegalStateException e) {
                CounterEventSender.sendPoolEvent(context, CounterEventType.NEWS_REFRESH_FAIL_ILLEGALSTATE,
                        newsSource.count(), formatLastRefresh(newsSource));
            }
        }
    }

    public static void fetchNewsWithRetries(Context context, NewsCache newsSource) {
        fetchNews(context, getNewsRetries(context), newsSource);
    }

    public static void refreshNewsIfStale(Context context, NewsCache cache) {

        long previous = PrefsHelper.getLong(context,
                "LAST_SUCCESSFUL_NEWS_REFRESH", 0L);

        long now = TimeSource.getInstance().currentTimeMillis();

        // Example: with a last success at 1000000 and the clock at 1200000 the gap is 200000,
        // under 300000, so there is no fetch; at 1300000 a fetch starts. With nothing stored, 0 is
        // used.
        if (now - previous >= 300000L) {
            fetchNewsWithRetries(context, cache);
        }
    }
}
