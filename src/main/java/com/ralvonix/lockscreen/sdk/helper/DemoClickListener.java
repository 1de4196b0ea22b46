/*
 * Handles a tap on the demo lock screen card by animating the card out; the DemoAnimationListener
 * it attaches shows the tutorial hint card once that animation ends.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.view.View;

import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;
import com.ralvonix.lockscreen.sdk.views.CardView;

final class DemoClickListener implements View.OnClickListener
{
    final CardView lockView;
    final DemoLockScreenActivity activity;

    DemoClickListener( CardView lockView, DemoLockScreenActivity activity )
    {
        this.lockView = lockView;
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        lockView.animateOut( new DemoAnimationListener( this ) );
    }
}
