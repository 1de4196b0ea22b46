/*
 * Fills the settings rows from a loaded SubscriberProfile on the UI thread, then swaps the
 * progress bar for the data container.
 */
package com.pelsatro.app.home;

import android.view.View;

import com.pelsatro.app.model.SubscriberProfile;
import com.pelsatro.app.util.ByteFormat;

class SubscriberViewUpdater implements Runnable{

    final SubscriberLoadCallback listener;
    final SubscriberProfile info;

    SubscriberViewUpdater(SubscriberLoadCallback listener,SubscriberProfile info){
        this.listener=listener;
        this.info=info;
    }

    @Override public void run() {
        listener.settings.phoneNumberText.setText(info.getPhoneNumber());
        listener.settings.operatorText.setText(info.getOperator());
        // The circle row is hidden for a blank circle. This class never makes it visible again.
        if (!ByteFormat.isBlank(info.getCircle())){
            listener.settings.circleText.setText(info.getCircle());
        }else {
            listener.settings.circleContainer.setVisibility(View.GONE);
        }
        // The chain getPlanType().getPlan().getDisplayName() is dereferenced without null checks,
        // so a null at any step throws before the progress bar is hidden.
        listener.settings.planTypeText.setText(info.getPlanType().getPlan().getDisplayName());
        listener.settings.appVersionText.setText(info.getAppVersion());
        listener.settings.lockscreenVersionText.setText(info.getLockscreenVersion());
        // Visibility is switched last, so the data container appears only after every row has been
        // set.
        listener.settings.progressBarContainer.setVisibility(View.GONE);
        listener.settings.dataContainer.setVisibility(View.VISIBLE);





    }
}
