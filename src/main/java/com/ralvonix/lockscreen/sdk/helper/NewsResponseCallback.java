/*
 * Handles the OkHttp answer to one news request. An I/O failure is reported and, while retries
 * remain, fetchNews is called again with one fewer. Any response, whatever its HTTP status, first
 * records the last successful refresh time. The body is then parsed as JSON with a news array
 * whose entries become NewsContent, and bad entries are reported and skipped. Records are added to
 * the cache, with a success event carrying the latency, only when at least one entry parsed.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;

import com.ralvonix.lockscreen.sdk.ad.NewsContent;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventType;
import com.ralvonix.lockscreen.sdk.common.NewsCache;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.TimeSource;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NewsResponseCallback implements Callback {

    final Context context;

    final NewsCache newsSource;

    /**
     * Attempts still allowed after this one; 0 means a failure ends the chain.
     */
    final int retriesLeft;

    final long requestTime;

    NewsResponseCallback(Context context, NewsCache newsSource, int retriesLeft, long requestTime) {
        this.context = context;
        this.newsSource = newsSource;
        this.retriesLeft = retriesLeft;
        this.requestTime = requestTime;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        CounterEventSender.sendPoolEvent(context, CounterEventType.NEWS_REFRESH_FAIL_IO,
                newsSource.count(), NewsHelper.formatLastRefresh(newsSource));

        if (retriesLeft > 0) {
            NewsHelper.fetchNews(context, retriesLeft - 1, newsSource);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // Written before parsing, so even an error status or a malformed body resets the 5-minute
        // wait in refreshNewsIfStale.
        PrefsHelper.putLong(context, "LAST_SUCCESSFUL_NEWS_REFRESH",
                TimeSource.getInstance().currentTimeMillis());

        final long latency = TimeSource.getInstance().currentTimeMillis() - requestTime;

        boolean hasRecords;
        List<NewsContent> records = null;

        try {

            // An IOException while reading the body propagates out of onResponse.
            JSONObject topLevel = new JSONObject(response.body().string());

            JSONArray array = topLevel.getJSONArray("news");

            records = new ArrayList<NewsContent>(array.length());

            final int length = array.length();
            int numBad = 0;
            for (int i = 0; i < length; i += 1) {
                try {
                    records.add(new NewsContent(array.getJSONObject(i)));
                } catch (JSONException e) {
                    CounterEventSender.sendPoolEvent(context, CounterEventType.NEWS_BAD_RECORD_JSON_PARSE,
                            newsSource.count(), NewsHelper.formatLastRefresh(newsSource));
                    numBad += 1;
                } catch (ParseException e) {
                    CounterEventSender.sendPoolEvent(context, CounterEventType.NEWS_BAD_RECORD_DATE_PARSE,
                            newsSource.count(), NewsHelper.formatLastRefresh(newsSource));
                    numBad += 1;
                }
            }
            // Example: 5 entries with 2 bad give true and 3 records; an empty array gives false
            // because 0 equals 0.
            hasRecords = numBad != length;

        } catch (JSONException e) {
            CounterEventSender.sendPoolEvent(context, CounterEventType.NEWS_REFRESH_FAIL_JSON_PARSE,
                    newsSource.count(), NewsHelper.formatLastRefresh(newsSource));

            hasRecords = false;
        }

        if (hasRecords) {
            newsSource.addNewItems(records);

            CounterEventSender.sendNewsRefreshOk(context, newsSource.count(), 0, latency);
        }

    }

}
