/*
 * Builds the feedback screen. The device's hardware id is filled into a text view at creation, a
 * long press on the title goes to a listener holding that view, and the beta opt-in item gets its
 * own click listener.
 */
package com.pelsatro.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.client.api.ApiClient;

/**
 * Feedback: the beta opt-in link, and this device's id, shown by a long press on the title.
 */
public class FeedbackActivity extends PelsaTroBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TextView deviceId = (TextView) findViewById(R.id.feedback_device_id);
        deviceId.setText(ApiClient.getHardwareId());
        findViewById(R.id.feedback_title).setOnLongClickListener(new ViewVisibilityToggleListener(this, deviceId));
        findViewById(R.id.feedback_beta_opt_in).setOnClickListener(new BetaOptInClickListener(this));
    }
}
