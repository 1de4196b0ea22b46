/*
 * Handles the top-up details response for AllowanceFetchTask. For a successful response it stores
 * the top-up state through AllowancePrefs, and in every case it posts one listener notification to
 * the task's main-thread handler.
 */
package com.pelsatro.app.lockscreen;

import com.pelsatro.app.topup.TopupDetailsRequest;
import com.pelsatro.client.api.ApiResponse;

class AllowanceResponseHandler implements ApiResponse.SuccessListener {
    final AllowanceFetchTask task;

    AllowanceResponseHandler(AllowanceFetchTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // A null response and an unsuccessful one both end in onFailure, and neither changes
        // stored state.
        if (response == null) {
            if (task.listener != null) {
                task.mainHandler.post(new NotifyNullResponseTask(this));
            }
        } else {
            // The cast expects the response to the TopupDetailsRequest that the task queued.
            TopupDetailsRequest.TopupDetailsResponse topupDetails = (TopupDetailsRequest.TopupDetailsResponse) response;

            if (!topupDetails.isSuccessful()) {
                if (task.listener != null) {
                    task.mainHandler.post(new NotifyNotEnabledTask(this));
                }
            } else if (topupDetails.getTopupInfo().isTopupsImpossible()) {
                // State is stored before the post, so the listener reads the updated preferences.
                AllowancePrefs.applyAllowanceState(task.context, topupDetails.getTopupInfo());
                if (task.listener != null) {
                    task.mainHandler.post(new NotifyLimitExceededTask(this));
                }
            } else {
                AllowancePrefs.applyAllowanceState(task.context, topupDetails.getTopupInfo());

                if (task.listener != null) {
                    task.mainHandler.post(new NotifySuccessTask(this));
                }
            }
        }
    }
}
