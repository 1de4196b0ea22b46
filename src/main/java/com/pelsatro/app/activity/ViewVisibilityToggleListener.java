/*
 * Long-click listener that switches a given view between VISIBLE and INVISIBLE, so the view keeps
 * its layout space. A GONE view counts as not visible and becomes VISIBLE.
 */
package com.pelsatro.app.activity;

import android.view.View;

class ViewVisibilityToggleListener implements View.OnLongClickListener {
    final FeedbackActivity activity;
    final View view;
    
    ViewVisibilityToggleListener(FeedbackActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public boolean onLongClick(View v) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        
        // Returning true marks the long click as consumed.
        return true;
    }
    
}
