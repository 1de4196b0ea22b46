/*
 * Handles the experiments response for ExperimentFetchTask: it stores the experiment data and
 * metadata, reconfigures lockscreen ads from them, and then calls the fetch listener on the thread
 * that delivered the response.
 */
package com.pelsatro.app.lockscreen;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.experiments.ExperimentApi;

class ExperimentFetchResponseHandler implements ApiResponse.SuccessListener {
    final ExperimentFetchTask task;

    ExperimentFetchResponseHandler(ExperimentFetchTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        if (response == null) {
            // A null response is only reported as a tracked failure string; the listener is not
            // called.
            ApiHelper.sendResourceStrings(task.context, new int[]{R.string.k2_experiment_fetch_failed});
        } else {
            ExperimentApi.ExperimentsCall experimentResponse = (ExperimentApi.ExperimentsCall) response;

            ExperimentManager.saveExperimentData(task.context, experimentResponse.getExperiments());
            ExperimentManager.saveExperimentMetadata(task.context, experimentResponse.getExperiments());

            LockscreenAds.configureAll(task.context);

            if (task.listener != null) {
                task.listener.onComplete();
            }
        }
    }
}
