/*
 * On tap, hides the container's pattern input and then records a pattern back-press event through
 * CounterEventSender, using the container's context.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.view.View;

import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;

class UnlockClickListener implements View.OnClickListener {

    final LockScreenContainer container;

    UnlockClickListener(LockScreenContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        container.hidePatternInput();
        CounterEventSender.sendPatternBackPressed(container.getContext());
    }
}
