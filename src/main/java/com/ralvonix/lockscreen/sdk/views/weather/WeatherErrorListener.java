/*
 * Handles a failed weather request by stopping the container's refresh spinner and logging the
 * failure under WeatherContainer's tag.
 */
package com.ralvonix.lockscreen.sdk.views.weather;

import android.util.Log;

import com.pelsatro.client.api.ApiResponse;

class WeatherErrorListener implements ApiResponse.ErrorListener {
    final WeatherContainer container;

    WeatherErrorListener(WeatherContainer container) {
        this.container = container;
    }

    @Override
    public void onError() {
        container.setRefreshing(false);
        Log.e(WeatherContainer.TAG, "Failed to get weather");
    }
}
