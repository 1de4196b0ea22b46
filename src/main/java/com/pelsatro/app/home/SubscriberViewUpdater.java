package com.pelsatro.app.home;

import android.view.View;

import com.pelsatro.app.model.TopUpPlan;
import com.pelsatro.app.util.ByteFormat;

/**
 * Fills the settings rows from the loaded profile on the UI thread, then swaps the progress bar
 * for the data.
 */
class SubscriberViewUpdater implements Runnable{

    final SubscriberLoadCallback listener;
    final TopUpPlan info;

    SubscriberViewUpdater(SubscriberLoadCallback listener,TopUpPlan info){
        this.listener=listener;
        this.info=info;
    }

    @Override public void run() {
        listener.settings.phoneNumberText.setText(info.getName());
        listener.settings.operatorText.setText(info.getDescription());
        // The circle row is hidden for a blank code. This class never makes it visible again.
        if (!ByteFormat.isBlank(info.getCode())){
            listener.settings.circleText.setText(info.getCode());
        }else {
            listener.settings.circleContainer.setVisibility(View.GONE);
        }
        listener.settings.planTypeText.setText(info.getPlanType().getPlan().getDisplayName());
        listener.settings.appVersionText.setText(info.getPrice());
        listener.settings.lockscreenVersionText.setText(info.getValidity());
        listener.settings.progressBarContainer.setVisibility(View.GONE);
        listener.settings.dataContainer.setVisibility(View.VISIBLE);





    }
}
