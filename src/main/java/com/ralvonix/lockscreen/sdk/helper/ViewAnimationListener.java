/*
 * Waits for a card's exit animation to end, then shows the tutorial hint card, reading the
 * activity and card from the CardClickListener that owns it; start and repeat events are ignored.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.view.animation.Animation;

class ViewAnimationListener implements Animation.AnimationListener
{
    final CardClickListener owner;

    ViewAnimationListener( CardClickListener owner )
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart( Animation animation )
    {
        // nop
    }

    @Override
    public void onAnimationEnd( Animation animation )
    {
        TutorialController.showHintCard( owner.activity, owner.card );
    }

    @Override
    public void onAnimationRepeat( Animation animation )
    {
        // nop
    }
}
