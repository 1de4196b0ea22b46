/*
 * Handles the HTTP reply for a deal fetch started by DealsHelper, and a failed call is reported
 * and re-issued with one fewer retry. A response is parsed as an object holding a deals array, and
 * each entry becomes a DealAd when its end_time lies more than a day ahead. The kept deals are
 * added to the DealCache along with a success event. Bad records and unparseable bodies are
 * reported as analytics events instead of being thrown.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;

import com.ralvonix.lockscreen.sdk.ad.DealAd;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventType;
import com.ralvonix.lockscreen.sdk.common.DealCache;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.TimeSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DealsResponseCallback implements Callback
{
    final Context context;
    final DealCache dealSource;
    final int retriesLeft;
    final long windowMillis;

    DealsResponseCallback( Context context, DealCache dealSource, int retriesLeft, long windowMillis )
    {
        this.context = context;
        this.dealSource = dealSource;
        this.retriesLeft = retriesLeft;
        this.windowMillis = windowMillis;
    }

    @Override
    public void onFailure( Call call, IOException e )
    {
        CounterEventSender.sendPoolEvent( context, CounterEventType.DEAL_REFRESH_FAIL_IO, dealSource.size(), DealsHelper.formatDate( dealSource ) );
        // Retries chain through fetchDeals, each with retriesLeft decremented, so reaching 0 ends
        // the chain.
        if( retriesLeft > 0 )
            DealsHelper.fetchDeals( context, retriesLeft - 1, dealSource );
    }

    @Override
    public void onResponse( Call call, Response response ) throws IOException
    {
        // Recorded as soon as any response arrives and before parsing, so refreshDealsIfStale
        // waits five minutes even when the body turns out to be unusable.
        PrefsHelper.putLong( context, "LAST_SUCCESSFUL_DEALS_REFRESH", TimeSource.getInstance().currentTimeMillis() );
        long oldestAllowed = TimeSource.getInstance().currentTimeMillis() - windowMillis;
        List<DealAd> deals = null;

        boolean wrappedJsonParsedOk = true;
        try
        {
            JSONObject wrappedDealsJson = new JSONObject( response.body().string() );

            JSONArray dealsJson = wrappedDealsJson.getJSONArray( "deals" );
            deals = new ArrayList<>( dealsJson.length() );
            int errorjsonCount = 0;
            int jsonArrayLength = dealsJson.length();
            for( int i = 0; i < jsonArrayLength; i++ )
            {
                try
                {
                    // Example: a deal ending 12 hours from now is skipped, since it must end more
                    // than ONE_DAY_MS after the current time to be kept; this uses the system
                    // clock, not TimeSource.
                    long now = DealAd.ONE_DAY_MS + System.currentTimeMillis();
                    long expiryTime = dealsJson.getJSONObject( i ).getLong( "end_time" );

                    if( expiryTime > now )
                        deals.add( new DealAd( dealsJson.getJSONObject( i ) ) );
                    // otherwise it's expired, pass it over
                }
                catch( JSONException e )
                {
                    // A bad record is counted and skipped so the remaining entries are still read.
                    errorjsonCount++;
                    CounterEventSender.sendPoolEvent( context, CounterEventType.DEAL_BAD_RECORD_JSON_PARSE, dealSource.size(), DealsHelper.formatDate( dealSource ) );
                }
            }
            // If every entry failed the whole reply counts as unparsed; an empty deals array also
            // matches here, since 0 equals 0, so nothing is added and no success event is sent.
            if( errorjsonCount == jsonArrayLength )
                wrappedJsonParsedOk = false;
        }
        catch( JSONException e )
        {
            wrappedJsonParsedOk = false;
            CounterEventSender.sendPoolEvent( context, CounterEventType.DEAL_REFRESH_FAIL_JSON_PARSE, dealSource.size(), DealsHelper.formatDate( dealSource ) );
        }
        if( wrappedJsonParsedOk )
        {
            // deals is non-null here, because a JSONException thrown before the list was created
            // would have cleared wrappedJsonParsedOk.
            dealSource.addAll( deals );
            CounterEventSender.sendDealRefreshOk( context, dealSource.size(), 0, oldestAllowed );
        }
    }
}
