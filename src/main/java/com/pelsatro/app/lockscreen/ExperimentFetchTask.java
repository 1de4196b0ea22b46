/*
 * Runs on the new thread started by ExperimentManager.fetchExperiments and queues one experiments
 * request. It hands itself to ExperimentFetchResponseHandler, which reads its context and optional
 * listener.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.experiments.ExperimentApi;

final class ExperimentFetchTask implements Runnable {
    final Context context;
    final ExperimentManager.ExperimentFetchListener listener;

    ExperimentFetchTask(Context ctx, ExperimentManager.ExperimentFetchListener listener) {
        this.context = ctx;
        this.listener = listener;
    }

    @Override
    public void run() {
        ApiClient client = ApiHelper.getClient(context);

        // Without a client no request is sent, and the listener gets no callback.
        if (client == null) {
            return;
        }

        client.enqueue(new ExperimentApi(), new ExperimentFetchResponseHandler(this));
    }
}
