/*
 * Callback for ChangeOperatorActivity. On start it clears the stored user profile and closes the
 * activity. On a result it posts a ChangeOperatorCallbackRefresh, which hides the progress
 * indicator and passes the response on.
 */
package com.pelsatro.app.activity;

import com.pelsatro.app.lockscreen.UserProfileLoader;
import com.pelsatro.client.api.ApiResponse;

class ChangeOperatorCallback extends RegistrationActivity.RegistrationCallback {
    final ChangeOperatorActivity activity;
    
    ChangeOperatorCallback(ChangeOperatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        UserProfileLoader.clearStoredProfile(activity);
        
        // we are done here
        activity.finish();
    }

    @Override
    public void onResult(ApiResponse response, int resultCode) {
        // Going through runOnUiThread means the activity's view work runs on the UI thread,
        // whichever thread delivers the result.
        activity.runOnUiThread(new ChangeOperatorCallbackRefresh(this, response, resultCode));
    }
    
}
