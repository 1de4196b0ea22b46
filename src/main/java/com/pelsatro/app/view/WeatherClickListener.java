/*
 * Tap handler for the weather line. Once a container is attached, it sends two resource strings
 * through ApiHelper and then asks the container to show the weather; without a container the tap
 * is ignored.
 */
package com.pelsatro.app.view;

import android.view.View;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

class WeatherClickListener implements View.OnClickListener {
    final LockScreenStatusView statusView;

    WeatherClickListener(LockScreenStatusView view) {
        statusView = view;
    }

    @Override
    public void onClick(View v) {
        if (statusView.container != null) {
            ApiHelper.sendResourceStrings(statusView.getContext(), new int[]{
                    R.string.k2_weather,
                    R.string.k3_displayed
            });
            statusView.container.showWeather();
        }
    }
}
