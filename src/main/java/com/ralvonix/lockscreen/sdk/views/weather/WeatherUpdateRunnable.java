/*
 * Runs on the main thread after a successful request. It gives the response's WeatherInfo to the
 * container's setWeather, which copes with missing data, and then stops the refresh spinner.
 */
package com.ralvonix.lockscreen.sdk.views.weather;

import com.ralvonix.lockscreen.sdk.weather.WeatherRequest;

class WeatherUpdateRunnable implements Runnable {
    final WeatherResultListener resultListener;
    final WeatherRequest.WeatherResponse weather;

    WeatherUpdateRunnable(WeatherResultListener resultListener, WeatherRequest.WeatherResponse weather) {
        this.resultListener = resultListener;
        this.weather = weather;
    }

    @Override
    public void run() {
        resultListener.container.setWeather(weather.getInfo());
        resultListener.container.setRefreshing(false);
    }
}
