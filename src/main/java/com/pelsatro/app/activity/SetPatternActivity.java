/*
 * Lets the user set a lock pattern by drawing it twice, or, with the VERIFY_ONLY extra, checks one
 * drawing against the stored code. firstPattern holds the encoded first drawing between the two
 * attempts and is cleared whenever a message resets the flow. Failures switch to the Wrong display
 * mode and schedule a PatternResetTask on the shared Timer, which clears the view a second later
 * on the UI thread; starting a new drawing drops any pending clear by replacing the Timer. The
 * result stays RESULT_CANCELED unless a pattern is confirmed or verified.
 */
package com.pelsatro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;
import com.ralvonix.lockscreen.sdk.views.PatternLockView;

import java.util.List;
import java.util.Timer;

public class SetPatternActivity extends PelsaTroBaseActivity implements PatternLockView.OnPatternListener {
    PatternLockView patternView;
    TextView messageText;
    TextView resetButton;
    private String firstPattern;
    Timer timer = new Timer();
    private boolean verifyOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pattern);
        findViews();
        // Default result, so leaving by back or any other path reports cancellation to the caller.
        setResult(RESULT_CANCELED);
        patternView.setOnPatternListener(this);

        if (getIntent() != null && getIntent().getBooleanExtra("VERIFY_ONLY", false)) {
            verifyOnly = true;
        }
        showMessageRes(R.string.please_draw_your_pattern);
        setupResetButton();
        showMessage(R.string.k3_start_pattern_set);
    }

    @Override
    protected void onDestroy() {
        // The timer's thread goes with the screen.
        timer.cancel();
        super.onDestroy();
    }

    private void showMessage(int resourceId) {
        ApiHelper.sendResourceStrings(this, new int[]{R.string.k2_set_pattern, resourceId});
    }

    private void setupResetButton() {
        resetButton.setOnClickListener(new ResetPatternClickListener(this));
    }

    void showMessageRes(int resourceId) {
        // Clearing firstPattern here means every message shown through this method restarts the
        // two-drawing sequence, including the wrong-pattern case.
        firstPattern = null;
        messageText.setText(resourceId);
        resetButton.setVisibility(View.GONE);
    }

    private void onFirstPatternDrawn(List list) {
        firstPattern = PatternCodeUtil.encodePattern(list);
        patternView.clearPattern();
        messageText.setText(R.string.confirm_pattern);
        resetButton.setVisibility(View.VISIBLE);
    }

    private void showPatternTooShort() {
        firstPattern = null;
        messageText.setText(R.string.pattern_too_short);
        resetButton.setVisibility(View.GONE);
    }

    private void findViews() {
        patternView = (PatternLockView) findViewById(R.id.activity_set_pattern_input);
        messageText = (TextView) findViewById(R.id.activity_set_pattern_text);
        resetButton = (TextView) findViewById(R.id.activity_set_pattern_reset);
    }

    @Override
    public void onPatternStart() {
        patternView.setDisplayMode(PatternLockView.DisplayMode.Correct);
        resetTimer();
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List list) {
    }

    @Override
    public void onPatternDetected(List list) {
        // Single-dot drawings are rejected; two or more cells count as a pattern.
        if (list.size() < 2) {
            showPatternTooShort();
            patternView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
            scheduleReset(1000);
        } else if (verifyOnly) {
            // Only compare against the stored pattern, never overwrite it
            String encodedPattern = PatternCodeUtil.encodePattern(list);
            String storedPattern = PatternCodeUtil.loadSecurityCode(this);
            // Compared as encoded strings; a missing stored code never matches, since
            // String.equals(null) is false.
            if (encodedPattern.equals(storedPattern)) {
                setResult(RESULT_OK);
                finish();
            } else {
                scheduleReset(1000);
                patternView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
                showMessageRes(R.string.wrong_pattern);
            }
        } else if (firstPattern == null) {
            onFirstPatternDrawn(list);
        } else if (firstPattern.equals(PatternCodeUtil.encodePattern(list))) {
            // Only after two matching drawings is the pattern handed to the lock screen SDK.
            LockScreenManager.setLockScreenContents(this, list);
            showMessage(R.string.k3_pattern_confirmed);
            setResult(RESULT_OK);
            finish();
        } else {
            scheduleReset(1000);
            patternView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
            showMessageRes(R.string.patterns_dont_match);
        }
    }

    private void scheduleReset(long delay) {
        timer.schedule(new PatternResetTask(this), delay);
    }

    private void resetTimer() {
        // A cancelled Timer accepts no new tasks, so a fresh one is created, and any pending clear
        // from an earlier failure is dropped.
        timer.cancel();
        timer = new Timer();
    }
}
