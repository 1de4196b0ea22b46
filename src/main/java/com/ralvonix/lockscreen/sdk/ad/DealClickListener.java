/*
 * Click handler for a deal's engage button; a click only passes the stored context to
 * LockScreenActivityHelper.notifyViewAd.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.content.Context;
import android.view.View;

import com.ralvonix.lockscreen.sdk.helper.LockScreenActivityHelper;

class DealClickListener implements View.OnClickListener {

    /*
        Members
     */

    final DealAd deal;
    final Context context;

    /*
        Constructor
     */

    DealClickListener(DealAd deal, Context context) {
        this.deal = deal;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LockScreenActivityHelper.notifyViewAd(context);
    }
}
