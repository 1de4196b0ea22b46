/*
 * Screen shown when the server reports that daily registration is closed; each resume reports the
 * interstitial view through ApiHelper.sendStrings.
 */
package com.pelsatro.app.activity;

import android.os.Bundle;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

public class RegistrationClosedActivity extends PelsaTroBaseActivity {
    private static final String TAG = RegistrationClosedActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_closed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not only once at creation.
        ApiHelper.sendStrings(this, new String[]{getString(R.string.k2_registration_closed_interstitial_view)});
    }
}
