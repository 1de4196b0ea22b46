/*
 * Gets a successful weather response, casts it to WeatherRequest.WeatherResponse, and posts a
 * WeatherUpdateRunnable to the main looper, so views change on the UI thread whatever thread runs
 * this callback.
 */
package com.ralvonix.lockscreen.sdk.views.weather;

import android.os.Handler;
import android.os.Looper;

import com.pelsatro.client.api.ApiResponse;
import com.ralvonix.lockscreen.sdk.weather.WeatherRequest;

class WeatherResultListener implements ApiResponse.SuccessListener {
    final WeatherContainer container;

    WeatherResultListener(WeatherContainer container) {
        this.container = container;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        final WeatherRequest.WeatherResponse weather = (WeatherRequest.WeatherResponse)apiResponse;
        new Handler(Looper.getMainLooper()).post(new WeatherUpdateRunnable(this, weather));
    }
}
