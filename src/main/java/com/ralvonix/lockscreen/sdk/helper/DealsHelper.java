/*
 * Decides when a deal should be shown and drives fetching deals from a configured HTTP endpoint. A
 * process-wide counter is advanced by incrementDealCounter and checked by shouldShowDeal against
 * an interval read from preferences. refreshDealsIfStale and refreshDealsNow call fetchDeals,
 * which enqueues an OkHttp request. Its DealsResponseCallback parses the reply into the given
 * DealCache and retries failed calls through fetchDeals again.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;

import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventType;
import com.ralvonix.lockscreen.sdk.common.DealCache;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.TimeSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DealsHelper
{
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );

    /**
     * Held only in memory, so it starts at 0 whenever the process starts.
     */
    private static final AtomicInteger dealCounter = new AtomicInteger( 0 );

    public static boolean isDealVariant( Context context )
    {
        return PrefsHelper.getInt( context, "DEAL_VARIANT", 0 ) > 0;
    }

    public static boolean shouldShowDeal( Context context )
    {
        if( isDealVariant( context ) )
        {
            int displayInterval = getDisplayInterval( context );
            int displayCount = dealCounter.get();
            // Example: with an interval of 3 the counter reaches 3 after three increments, this
            // returns true and the counter goes back to 0; a count of 0 never matches, so no deal
            // shows before the first increment.
            if( displayInterval > 0 && displayCount > 0 && displayCount % displayInterval == 0 )
            {
                // now reset the counter for future intervals
                dealCounter.set( 0 );
                return true;
            }
        }
        return false;
    }

    public static void incrementDealCounter( Context context )
    {
        int displayInterval = getDisplayInterval( context );
        // The stored default is -1, so the counter still advances when no interval was configured,
        // though shouldShowDeal then never returns true.
        if( displayInterval != 0 )
            dealCounter.getAndIncrement();
    }

    public static int getDisplayInterval( Context context )
    {
        return PrefsHelper.getPrefs( context ).getInt( "DEAL_DISPLAY_INTERVAL", -1 );
    }

    public static String getDealApiUri( Context context )
    {
        return PrefsHelper.getPrefs( context ).getString( "DEAL_API_URI", null );
    }

    public static String formatDate( DealCache dealCache )
    {
        Date date = dealCache.getLastUpdated();
        return date == null ? "never" : DATE_FORMAT.format( date );
    }

    public static Callback newDealsCallback( Context context, DealCache dealCache, int retriesLeft, long dealExpiryWindowMillis )
    {
        return new com.ralvonix.lockscreen.sdk.helper.DealsResponseCallback( context, dealCache, retriesLeft, dealExpiryWindowMillis );
    }

    static void fetchDeals( Context context, int retriesLeft, DealCache dealCache )
    {
        String apiUri = getDealApiUri( context );
        if( apiUri == null )
        {
            // no deal API configured, nothing to fetch
            return;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        try
        {
            Request request = new Request.Builder().url( apiUri ).build();
            // The current time passed here becomes the callback's window value; the call completes
            // on OkHttp's own threads.
            okHttpClient.newCall( request ).enqueue( newDealsCallback( context, dealCache, retriesLeft, TimeSource.getInstance().currentTimeMillis() ) );

        }
        catch( IllegalStateException e )
        {
            // A failure to enqueue the request is reported as an analytics event with the cache
            // size and last update time, and no retry is made.
            CounterEventSender.sendPoolEvent( context, CounterEventType.DEAL_REFRESH_FAIL_ILLEGALSTATE, dealCache.size(), formatDate( dealCache ) );
            return;
        }
    }

    public static void refreshDealsNow( Context context, DealCache dealCache )
    {
        // Three retries means up to four requests in total when each one fails with an
        // IOException.
        DealsHelper.fetchDeals( context, 3, dealCache );
    }

    public static void refreshDealsIfStale( Context context, DealCache dealCache )
    {
        long lastRefreshTime = PrefsHelper.getLong( context, "LAST_SUCCESSFUL_DEALS_REFRESH", 0 );
        // Five minutes is 300000 ms; with no stored timestamp the default 0 makes the first call
        // always refresh.
        if( TimeSource.getInstance().currentTimeMillis() - lastRefreshTime >= 5 * 60 * 1000 )
        {
            refreshDealsNow( context, dealCache );
        }
    }
}
