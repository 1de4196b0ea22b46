/*
 * Click listener attached to the call-to-action container of NewsContent's beautiful view; each
 * click calls LockScreenActivityHelper.notifyViewAd with the context captured when the view was
 * built.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.content.Context;
import android.view.View;

import com.ralvonix.lockscreen.sdk.helper.LockScreenActivityHelper;

class NewsCtaListener implements View.OnClickListener {
    final NewsContent owner;
    final Context context;

    NewsCtaListener(NewsContent owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LockScreenActivityHelper.notifyViewAd(context);
    }
}
