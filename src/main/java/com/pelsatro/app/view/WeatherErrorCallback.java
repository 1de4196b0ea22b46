/*
 * A failed weather request resets lastWeatherFetch to zero, so the next status update fetches
 * again at once.
 */
package com.pelsatro.app.view;

import com.pelsatro.client.api.ApiResponse;

class WeatherErrorCallback implements ApiResponse.ErrorListener {
    final LockScreenStatusView statusView;

    WeatherErrorCallback(LockScreenStatusView view) {
        statusView = view;
    }

    @Override
    public void onError() {
        statusView.lastWeatherFetch = 0;
    }
}
