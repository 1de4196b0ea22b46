/*
 * Runs on a worker thread started by AllowancePrefs.fetchAllowanceInBackground and queues one
 * top-up details request. AllowanceResponseHandler handles the result and reads this task's
 * context, listener and main-thread handler.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.os.Handler;

import com.pelsatro.app.topup.TopupDetailsRequest;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.client.api.ApiClient;

final class AllowanceFetchTask implements Runnable {
    final Context context;
    final AllowancePrefs.AllowanceListener listener;
    final Handler mainHandler;

    AllowanceFetchTask(Context context, AllowancePrefs.AllowanceListener listener, Handler mainHandler) {
        this.context = context;
        this.listener = listener;
        this.mainHandler = mainHandler;
    }

    @Override
    public void run() {
        ApiClient client = ApiHelper.getClient(context);

        // With no API client nothing is sent, and the listener never gets a callback.
        if (client == null) {
            return;
        }

        client.enqueue(new TopupDetailsRequest(), new AllowanceResponseHandler(this));
    }
}
