/*
 * Click handler for the engage button on the card built by AdRenderer.createCardView; a click only
 * passes the stored context to LockScreenActivityHelper.notifyViewAd.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.content.Context;
import android.view.View;

import com.ralvonix.lockscreen.sdk.helper.LockScreenActivityHelper;

class NativeClickListener implements View.OnClickListener {

    /*
        Members
     */

    final AdRenderer renderer;
    final Context context;

    /*
        Constructor
     */

    NativeClickListener(AdRenderer renderer, Context context) {
        this.renderer = renderer;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LockScreenActivityHelper.notifyViewAd(context);
    }
}
