/*
 * Click listener on the engage button of NewsContent's standard news view; a click passes the
 * context captured at view creation to LockScreenActivityHelper.notifyViewAd, and does not call
 * onEngage itself.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.content.Context;
import android.view.View;

import com.ralvonix.lockscreen.sdk.helper.LockScreenActivityHelper;

class NewsEngageListener implements View.OnClickListener {
    final NewsContent owner;
    final Context context;

    NewsEngageListener(NewsContent owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LockScreenActivityHelper.notifyViewAd(context);
    }
}
