/*
 * Success callback for the record-impression request enqueued by SecurityAdContent.loadAd;
 * onSuccess leaves the ApiResponse unread and returns.
 */
package com.ralvonix.lockscreen.sdk.ad;

import com.pelsatro.client.api.ApiResponse;

class SecurityAdLoadListener implements ApiResponse.SuccessListener {
    final SecurityAdContent owner;

    SecurityAdLoadListener(SecurityAdContent owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
    }
}
