/*
 * Blocking screen with two modes chosen from the OTHER_INSTANCE_DETECTED extra. One mode is a
 * disabled notice with the action button hidden; the other is an upgrade prompt whose button goes
 * to UpgradeClickListener while the matching free-pass notification is shown. The
 * multiInstanceBlocked flag, set in onCreate, decides which k2 string showBlockedMessage pairs
 * with each view and back-press event.
 */
package com.pelsatro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.lockscreen.TopupPeriod;
import com.pelsatro.app.util.ApiHelper;

public class UpgradeActivity extends PelsaTroBaseActivity {
    private static final String TAG = UpgradeActivity.class.getSimpleName();
    Button actionButton;
    TextView titleText;
    TextView messageText;
    /**
     * Set only in onCreate, and read later by showBlockedMessage from onResume and onBackPressed.
     */
    private boolean multiInstanceBlocked = false;

    void showBlockedMessage(String format) {
        if (multiInstanceBlocked) {
            ApiHelper.sendStrings(this, new String[]{getString(R.string.k2_multi_instance_blocked), format});
        } else {
            ApiHelper.sendStrings(this, new String[]{getString(R.string.k2_version_blocked), format});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        bindViews();
        Intent intent = getIntent();
        // A missing intent, a missing extra or a false value all take the upgrade branch; only a
        // true extra, as HomeActivity's openUpgradeScreen sends, disables the screen.
        if (intent == null || !intent.hasExtra("OTHER_INSTANCE_DETECTED") || !intent.getBooleanExtra("OTHER_INSTANCE_DETECTED", false)) {
            setupActionButton();
            // Only one of the two free-pass notifications stays: the one for the current top-up
            // mode is shown and the other is cancelled.
            if (TopupPeriod.hasTemporalTopup(this)) {
                NotificationType.FREE_PASS_TOPUP_TIME_PERIOD.createHandler().show(this, null);
                NotificationType.FREE_PASS_STATUS.createHandler().cancel(this);
            } else {
                NotificationType.FREE_PASS_STATUS.createHandler().show(this, null);
                NotificationType.FREE_PASS_TOPUP_TIME_PERIOD.createHandler().cancel(this);
            }
        } else {
            multiInstanceBlocked = true;
            showDisabledState();
        }
    }

    private void showDisabledState() {
        actionButton.setVisibility(View.GONE);
        titleText.setText(R.string.pelsatro_disabled);
        messageText.setText(R.string.multi_instance_or_id_changer_detected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBlockedMessage(getString(R.string.k3_upgrade_view));
    }

    @Override
    public void onBackPressed() {
        showBlockedMessage(getString(R.string.k3_upgrade_back_press));
        super.onBackPressed();
    }

    private void bindViews() {
        actionButton = (Button) findViewById(R.id.activity_upgrade_button);
        titleText = (TextView) findViewById(R.id.activity_upgrade_title);
        messageText = (TextView) findViewById(R.id.activity_upgrade_text);

    }

    private void setupActionButton() {
        actionButton.setOnClickListener(new UpgradeClickListener(this));
    }
}
