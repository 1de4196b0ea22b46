/*
 * Error callback for WeatherAdContent's record-impression request; onError returns without acting.
 */
package com.ralvonix.lockscreen.sdk.ad;

import com.pelsatro.client.api.ApiResponse;

class WeatherAdDismissListener implements ApiResponse.ErrorListener {
    final WeatherAdContent owner;

    WeatherAdDismissListener(WeatherAdContent owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
    }
}
