/*
 * Waits for the demo card's exit animation to finish, then shows the tutorial hint card, using the
 * activity and card held by the DemoClickListener that created it; start and repeat events are
 * ignored.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.view.animation.Animation;

class DemoAnimationListener implements Animation.AnimationListener
{
    final DemoClickListener parent;

    DemoAnimationListener( DemoClickListener parent )
    {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart( Animation animation )
    {
        // nop
    }

    @Override
    public void onAnimationEnd( Animation animation )
    {
        TutorialController.showHintCard( parent.activity, parent.lockView );
    }

    @Override
    public void onAnimationRepeat( Animation animation )
    {
        // nop
    }
}
