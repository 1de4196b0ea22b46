package com.ralvonix.lockscreen.sdk.helper;

import android.view.animation.Animation;

import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;
import com.ralvonix.lockscreen.sdk.views.CardView;

/**
 * Listens for the card exit animation to complete before showing the settings card.
 */
final class CardAnimationEndListener implements Animation.AnimationListener {

    final DemoLockScreenActivity activity;
    final CardView card;

    CardAnimationEndListener(DemoLockScreenActivity activity, CardView card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Not used
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This runs when the exit animation ends, so the settings card or its fallback reuses the
        // same card view.
        TutorialController.showSettingsCard(activity, card);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Not used
    }
}
