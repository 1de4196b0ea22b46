/*
 * Passes a back-button tap to the container's WeatherCallback if one has been set; with no
 * handler, the tap is ignored.
 */
package com.ralvonix.lockscreen.sdk.views.weather;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final WeatherContainer container;

    BackClickListener(WeatherContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        if (container.callbackHandler != null) {
            container.callbackHandler.onBack();
        }
    }
}
