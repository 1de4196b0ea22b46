/*
 * Entry screen for users not yet past phone entry. Any state beyond PENDING_PHONE is sent straight
 * on to RegistrationActivity; otherwise the welcome layout is shown and the get-started button
 * opens registration.
 */
package com.pelsatro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.util.ApiHelper;

public class SplashActivity extends PelsaTroBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegistrationManager.RegistrationState currentRegistrationState = RegistrationManager.getRegistrationState(this);
        // Relies on the declaration order of RegistrationState: any state whose ordinal is above
        // PENDING_PHONE counts as a registration already under way.
        if (currentRegistrationState.ordinal() > RegistrationManager.RegistrationState.PENDING_PHONE.ordinal()) {
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        setContentView(R.layout.splash_activity);
        TextView tagTextView = (TextView) findViewById(R.id.splash_tagline);
        tagTextView.setText(Html.fromHtml(getString(R.string.splash_tagline)));
        getSupportActionBar().hide();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so coming back from registration sends it again.
        ApiHelper.sendResourceStrings(this, new int[]{R.string.k2_registration_flow, R.string.k3_welcome_view});
    }

    public void onGetStartedClick(View view) {
        startActivity(new Intent(this, RegistrationActivity.class));
    }
}
