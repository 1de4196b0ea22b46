/*
 * Moves usage records between the local repository and the server. An upload sends up to 500
 * logged records after a stored cursor, advances the cursor to the last record sent, and stamps
 * the time so callers can skip uploads within 30 minutes. A download first asks when the server's
 * usage last changed, and fetches the full history only if that is newer than the stored mark. All
 * network calls block the calling thread.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.datausage.DataUsageLastUpdatedRequest;
import com.pelsatro.app.datausage.FetchDataUsageRequest;
import com.pelsatro.app.datausage.UpdateDataUsageRequest;
import com.pelsatro.app.model.traffic.UsageSnapshot;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.Clock;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;

import java.util.ArrayList;

/**
 * Sends the logged usage to the server (update_data_usage) and brings back the server's usage
 * history (data_usage_last_updated, fetch_data_usage).
 */
public class TrafficStatsUploader {
    private static final String KEY_LAST_UPLOAD_TIME = "com.pelsatro.app.TRAFFIC_STATS_LAST_UPLOAD_TIME";
    private static final String KEY_LAST_UPLOADED_RECORD = "com.pelsatro.app.TRAFFIC_STATS_LAST_UPLOADED_RECORD";
    private static final String KEY_DATA_LAST_UPDATED = "com.pelsatro.app.DATA_USAGE_LAST_UPDATED";
    /**
     * 30 minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    private static final long RECENT_MS = 30 * 60 * 1000L;
    private static final int MAX_RECORDS = 500;

    public static boolean wasUploadedRecently(Context context) {
        long last = PreferencesStore.getLong(context, KEY_LAST_UPLOAD_TIME, 0L);
        // With no stored time, the default 0 makes the difference large, so the first check
        // returns false.
        return Clock.getInstance().now() - last < RECENT_MS;
    }

    public static void resetLastUploadTime(Context context) {
        // Also clears the cursor and the download mark. The next upload then resends the log from
        // the start, and the next download fetches the history regardless of the mark.
        PreferencesStore.removeKeys(context, KEY_LAST_UPLOAD_TIME, KEY_LAST_UPLOADED_RECORD, KEY_DATA_LAST_UPDATED);
    }

    public static void startUploadInBackground(final Context context) {
        // The application context outlives the caller, and the thread's return value is ignored.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadTrafficStats(appContext);
            }
        }).start();
    }

    /**
     * Uploads, blocking, the records logged since the last upload; true when nothing is left.
     */
    public static boolean uploadTrafficStats(Context context) {
        ApiClient client = ApiHelper.getClient(context);
        if (client == null) {
            return false;
        }
        long lastRecord = PreferencesStore.getLong(context, KEY_LAST_UPLOADED_RECORD, -1L);
        // The cursor is a record timestamp. With the default -1 the query starts at 0; otherwise
        // it starts just after the last record sent, so 1700 gives 1701.
        ArrayList<UsageSnapshot> records = UsageRepository.getInstance(context).getUsageLog(lastRecord + 1, MAX_RECORDS);
        if (!records.isEmpty()) {
            ApiResponse response = client.execute(new UpdateDataUsageRequest(records)).parseResponse();
            // After a failed reply the cursor is unchanged, so the same records are sent again on
            // the next call.
            if (response == null || !response.isSuccessful()) {
                return false;
            }
            // The last record's timestamp becomes the cursor, which relies on the log coming back
            // in ascending timestamp order.
            PreferencesStore.putLong(context, KEY_LAST_UPLOADED_RECORD, records.get(records.size() - 1).getTimestamp());
        }
        // Stamped even when nothing was pending. A backlog above 500 records still returns true
        // after one batch, with the rest going out in later calls.
        PreferencesStore.putLong(context, KEY_LAST_UPLOAD_TIME, Clock.getInstance().now());
        return true;
    }

    /**
     * Brings back, blocking, the server's usage history when it changed since the last time.
     */
    public static void requestDataUsage(Context context) {
        ApiClient client = ApiHelper.getClient(context);
        if (client == null) {
            return;
        }
        DataUsageLastUpdatedRequest.DataUsageLastUpdatedResponse lastUpdated =
                (DataUsageLastUpdatedRequest.DataUsageLastUpdatedResponse) client.execute(new DataUsageLastUpdatedRequest()).parseResponse();
        // A mark equal to the stored one means nothing changed. The stored default of 0 lets any
        // positive mark through.
        if (lastUpdated == null || !lastUpdated.isSuccessful()
                || lastUpdated.getLastUpdated() <= PreferencesStore.getLong(context, KEY_DATA_LAST_UPDATED, 0L)) {
            return;
        }
        FetchDataUsageRequest.FetchDataUsageResponse history =
                (FetchDataUsageRequest.FetchDataUsageResponse) client.execute(new FetchDataUsageRequest()).parseResponse();
        if (history != null && history.isSuccessful()) {
            UsageRepository.getInstance(context).saveAggregatedUsage(history.getHistory());
            // The mark is stored only after a successful fetch, so a failed fetch is retried on
            // the next call.
            PreferencesStore.putLong(context, KEY_DATA_LAST_UPDATED, lastUpdated.getLastUpdated());
        }
    }
}
