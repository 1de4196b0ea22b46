package com.ralvonix.lockscreen.sdk.helper;

import android.view.View;

import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;
import com.ralvonix.lockscreen.sdk.views.CardView;

/**
 * Handles the negative button click on swipable variant cards.
 * Animates the card out, handing the result to a {@link ViewAnimationListener}.
 */
final class CardClickListener implements View.OnClickListener {

    final CardView card;
    final DemoLockScreenActivity activity;

    CardClickListener(CardView card, DemoLockScreenActivity activity) {
        this.card = card;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click calls animateOut again with a fresh ViewAnimationListener, and nothing here
        // ignores repeated clicks.
        card.animateOut(new ViewAnimationListener(this));
    }
}
