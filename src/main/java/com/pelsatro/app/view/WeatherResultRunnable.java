/*
 * Main-thread step that applies a weather response to LockScreenStatusView, caching the info and
 * trying to display it.
 */
package com.pelsatro.app.view;

import com.pelsatro.client.api.ApiResponse;
import com.ralvonix.lockscreen.sdk.weather.WeatherInfo;
import com.ralvonix.lockscreen.sdk.weather.WeatherRequest;

class WeatherResultRunnable implements Runnable {
    final WeatherResultCallback owner;
    final ApiResponse result;

    WeatherResultRunnable(WeatherResultCallback owner,
                          ApiResponse result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        WeatherRequest.WeatherResponse weatherResponse = (WeatherRequest.WeatherResponse) result;
        // A null or unsuccessful response, a missing container, or bindWeather declining all reset
        // lastWeatherFetch to 0, so the next refresh retries. The info is cached even when display
        // fails. The cast requires the response to be a WeatherResponse.
        if (weatherResponse != null &&
                weatherResponse.isSuccessful() &&
                owner.statusView.container != null) {
            WeatherInfo weatherInfo = weatherResponse.getInfo();
            owner.statusView.weatherInfo = weatherInfo;
            if (!owner.statusView.bindWeather(weatherInfo)) {
                owner.statusView.lastWeatherFetch = 0;
            }
        } else {
            owner.statusView.lastWeatherFetch = 0;
        }
    }
}
