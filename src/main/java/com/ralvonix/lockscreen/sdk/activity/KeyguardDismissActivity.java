/*
 * Shows a blank, translucent window of keyguard-dialog type that is shown over the lock screen and
 * asks the system to dismiss the keyguard. It finishes as soon as an intent carries a true
 * DIE_PLEASE extra. The extra is checked both on the launching intent and on intents delivered
 * later to the running instance.
 */
package com.ralvonix.lockscreen.sdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.ralvonix.lockscreen.sdk.R;

public class KeyguardDismissActivity extends Activity {

  private static final String TAG = KeyguardDismissActivity.class.getSimpleName();

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Window window = getWindow();
    window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
    int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    // Translucent status and navigation bars are added from KitKat on. Older devices get only the
    // show-when-locked, wallpaper and dismiss-keyguard flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    // setStatusBarColor needs Lollipop and only takes effect when
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both sit in the same branch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
    }
    window.addFlags(flags);

    setContentView(R.layout.blank);

    dismissIfRequested(getIntent());
  }

  /**
   * Intents for an instance that is already running arrive here rather than in onCreate, so the
   * dismiss check runs on both paths.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    dismissIfRequested(intent);
  }

  private void dismissIfRequested(Intent intent) {
    if (intent==null) return;
    boolean dismiss = intent.getBooleanExtra("DIE_PLEASE", false);
    if (dismiss) {
      finish();
    }
  }

}
