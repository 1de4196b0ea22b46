/*
 * Receives a successful weather response on the client's callback thread and hands it to
 * WeatherResultRunnable on the main thread, where views may be changed.
 */
package com.pelsatro.app.view;

import com.pelsatro.app.lockscreen.MainThreadUtil;
import com.pelsatro.client.api.ApiResponse;

class WeatherResultCallback implements ApiResponse.SuccessListener {
    final LockScreenStatusView statusView;

    WeatherResultCallback(LockScreenStatusView view) {
        statusView = view;
    }

    @Override
    public void onSuccess(final ApiResponse response) {
        MainThreadUtil.runOnMainThread(new WeatherResultRunnable(this, response));
    }
}
