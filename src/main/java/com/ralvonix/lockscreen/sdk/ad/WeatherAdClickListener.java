/*
 * Click listener for the button in WeatherAdContent's full view; a click hands the ad to
 * DelayedContentOpenService.openWhenUnlocked, then calls openDetails to dismiss the lock screen or
 * show pattern input.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.content.Context;
import android.view.View;

import com.ralvonix.lockscreen.sdk.services.DelayedContentOpenService;

class WeatherAdClickListener implements View.OnClickListener {
    final WeatherAdContent owner;
    final Context context;

    WeatherAdClickListener(WeatherAdContent owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        DelayedContentOpenService.openWhenUnlocked(context, owner);
        owner.openDetails(context);
    }
}
