/*
 * Pulls top-up history from the server into the local database, asking only for what follows the
 * newest local top-up. The request runs on the calling thread, so the method waits for the reply.
 * A false result means there was no client or the reply was unsuccessful, and nothing is saved in
 * either case.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.model.topup.TopupPlan;
import com.pelsatro.app.topup.TopupHistoryRequest;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;

/**
 * Brings the top-up history from the server (topup_history) into the local database.
 */
public class TopupDataSync {
    /**
     * Blocking. New top-ups are added; a history the server marks invalid replaces the local one.
     */
    public static boolean fetchTopupData(Context context) {
        ApiClient client = ApiHelper.getClient(context);
        if (client == null) {
            return false;
        }
        UsageRepository repository = UsageRepository.getInstance(context);
        TopupPlan latest = repository.getLatestTopup();
        // With no local top-up the cursor is 0, so the server is asked for the history from the
        // start.
        long lastKnownTopup = latest == null ? 0L : latest.getStartTime();
        ApiResponse response = client.execute(new TopupHistoryRequest(lastKnownTopup, AllowancePrefs.getTopupThreshold(context))).parseResponse();
        if (response == null || !response.isSuccessful()) {
            return false;
        }
        TopupHistoryRequest.TopupHistoryResponse history = (TopupHistoryRequest.TopupHistoryResponse) response;
        repository.saveTopups(history.getTopups(), history.isValid());
        return true;
    }
}
