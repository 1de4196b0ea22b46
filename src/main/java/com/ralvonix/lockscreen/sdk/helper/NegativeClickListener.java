package com.ralvonix.lockscreen.sdk.helper;

import android.view.View;

import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;
import com.ralvonix.lockscreen.sdk.views.CardView;

/**
 * Handles the "no thanks" negative button click on the settings card.
 * Shows the locked card or the unlock prompt, depending on the variant.
 */
final class NegativeClickListener implements View.OnClickListener {

    final DemoLockScreenActivity activity;
    final CardView card;

    NegativeClickListener(DemoLockScreenActivity activity, CardView card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // This is the same fallback showSettingsCard uses without a settings intent: swipable goes
        // to stage 4, non-swipable to stage 3, and both reveal the drag target.
        if (SwipableContentHelper.isSwipableVariant(activity)) {
            TutorialController.showLockedCard(activity, card);
        } else {
            TutorialController.showUnlockPrompt(activity, card);
        }
    }
}
