/*
 * Runs the lock screen as a demo launched for a result, with the ad cache left unbound and a
 * tutorial card set up. Engage intents go to the card first. The activity closes itself on pause
 * if no action intent has been handled yet. The page index is only stored and returned here.
 */
package com.ralvonix.lockscreen.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvonix.lockscreen.sdk.helper.TutorialController;
import com.ralvonix.lockscreen.sdk.views.CardView;

public class DemoLockScreenActivity extends LockScreenActivity {
  private static final String TAG = DemoLockScreenActivity.class.getSimpleName();

  private int pageIndex = 0;
  private boolean resultDelivered;

  private CardView decoyView;

  public static void launch(Activity activity, Intent settingsIntent) {
    launchForResult(activity, false, settingsIntent);
  }

  public static void launchForResult(Activity activity, boolean debugMode, Intent settingsIntent) {
    Intent intent = new Intent(activity, DemoLockScreenActivity.class);
    intent.putExtra("DEBUG_MODE", debugMode);
    intent.putExtra("SETTINGS_INTENT", settingsIntent);
    activity.startActivityForResult(intent, 0);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // This has to be cleared before super.onCreate, because the base onCreate reads autoBind once
    // to decide whether to bind the ad cache service.
    autoBind = false;
    super.onCreate(savedInstanceState);

    decoyView = TutorialController.setupCard(this);
  }

  @Override protected void handleIntent(Intent intent) {
    resultDelivered = true;
    // An engage action goes to the tutorial card first. The base handling runs for every other
    // action, and for an engage action when prepareCard returns false.
    if (!getEngageAdAction().equals(intent.getAction()) || !TutorialController.prepareCard(this, decoyView)) {
      super.handleIntent(intent);
    }
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public static boolean isDefaultIndex(int index) {
    return index == 0;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  @Override public void onPause() {
    super.onPause();
    // Leaving before any action arrived ends the demo. Once handleIntent has run, pausing no
    // longer finishes the activity.
    if (!resultDelivered) {
      finish();
    }
  }

  @Override protected String getEngageAdAction() {
    return "com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_VIEW_AD";
  }

  @Override protected String getCloseUiAction() {
    return "com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_UNLOCK";
  }
}
