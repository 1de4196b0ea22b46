/*
 * Hosts a single operator-selection fragment with a next button and a processing overlay.
 * Submitting the step shows the overlay and hands the fragment's submitCode this activity, the
 * input source and a callback. Registration results that carry an error are shown as a long toast.
 * The overlay is changed directly on the main thread; from other threads the work is posted to the
 * UI thread through helper runnables.
 */
package com.pelsatro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.MainThreadUtil;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.registration2.OperatorSelectFragment;
import com.pelsatro.app.registration2.RegistrationStepCallbacks;
import com.pelsatro.client.api.ApiResponse;

/**
 * Settings' change of operator, circle and plan: the registration's operator step on its own;
 * a successful set_operator closes it, and Settings loads the new profile.
 */
public class ChangeOperatorActivity extends PelsaTroBaseActivity implements RegistrationStepCallbacks {
    /**
     * Created in onCreate; onStepSubmit relies on it already existing when a submit arrives.
     */
    private OperatorSelectFragment step;
    private View processingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_operator);
        processingView = findViewById(R.id.change_operator_processing_view);
        findViewById(R.id.change_operator_next_button).setOnClickListener(new ChangeOperatorMenuClickListener(this));
        step = new OperatorSelectFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.change_operator_container, step).commit();
    }

    @Override
    public void onStepSubmit(RegistrationManager.OtpInputSource source) {
        showProcessing();
        step.submitCode(this, source, new ChangeOperatorCallback(this));
    }

    @Override
    public void onRegistrationResult(ApiResponse result, int step) {
        // getErrorType is passed to getString, so it must be a string resource id. The step number
        // is not used here.
        if (result != null && result.hasError()) {
            Toast.makeText(this, getString(result.getError().getErrorType()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showProcessing() {
        // Views may only be changed on the UI thread, hence the check before touching the overlay.
        if (MainThreadUtil.isMainThread()) {
            processingView.setVisibility(View.VISIBLE);
        } else {
            runOnUiThread(new ChangeOperatorRunnable(this));
        }
    }

    @Override
    public void hideProcessing() {
        if (MainThreadUtil.isMainThread()) {
            processingView.setVisibility(View.GONE);
        } else {
            runOnUiThread(new ChangeOperatorRefreshTask(this));
        }
    }
}
