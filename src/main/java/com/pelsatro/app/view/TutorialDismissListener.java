/*
 * Button handler that hides its TutorialView, removing it from the window manager if it is shown.
 */
package com.pelsatro.app.view;

import android.view.View;

class TutorialDismissListener implements View.OnClickListener {
    final TutorialView tutorial;

    TutorialDismissListener(TutorialView view) {
        tutorial = view;
    }

    @Override
    public void onClick(View v) {
        tutorial.hide();
    }
}
