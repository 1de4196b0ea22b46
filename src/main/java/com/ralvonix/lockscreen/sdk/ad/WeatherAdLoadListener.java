/*
 * Success callback for the record-impression request enqueued by WeatherAdContent.loadAd;
 * onSuccess leaves the response unread.
 */
package com.ralvonix.lockscreen.sdk.ad;

import com.pelsatro.client.api.ApiResponse;

class WeatherAdLoadListener implements ApiResponse.SuccessListener {
    final WeatherAdContent owner;

    WeatherAdLoadListener(WeatherAdContent owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
    }
}
