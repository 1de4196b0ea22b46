/*
 * Tap handler for an ad card that finds the card's enclosing NotificationHolder and asks it to
 * open the bound ad with the stored context; outside a holder the tap does nothing.
 */
package com.pelsatro.app.view;

import android.content.Context;
import android.view.View;

import com.pelsatro.ads.NativeAd;

class AdClickListener implements View.OnClickListener {
    final AdNotificationView adView;
    final Context context;
    final NativeAd ad;

    AdClickListener(AdNotificationView view, Context ctx, NativeAd al) {
        adView = view;
        context = ctx;
        ad = al;
    }

    @Override
    public void onClick(View v) {
        NotificationHolder holder = adView.getNotificationHolder();
        if (holder != null) {
            holder.openAd(context, ad);
        }
    }
}
