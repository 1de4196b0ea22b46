/*
 * Click handler for the engage button of the full-screen beautiful ad layout; a click only passes
 * the stored context to LockScreenActivityHelper.notifyViewAd, without calling the renderer.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.content.Context;
import android.view.View;

import com.ralvonix.lockscreen.sdk.helper.LockScreenActivityHelper;

class BeautifulClickListener implements View.OnClickListener {

    /*
        Members
     */

    final AdRenderer renderer;
    final Context context;

    /*
        Constructor
     */

    BeautifulClickListener(AdRenderer renderer, Context context) {
        this.renderer = renderer;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LockScreenActivityHelper.notifyViewAd(context);
    }
}
