/*
 * Reset button handler: showMessageRes drops the first drawn pattern, restores the draw prompt and
 * hides the button again.
 */
package com.pelsatro.app.activity;

import android.view.View;

import com.pelsatro.app.R;

class ResetPatternClickListener implements View.OnClickListener {
    final SetPatternActivity activity;

    ResetPatternClickListener(SetPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showMessageRes(R.string.please_draw_your_pattern);
    }
}
