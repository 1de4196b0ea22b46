/*
 * Reports a notification interaction by reading the counter type and action extras from the
 * activity's launch intent and sending them, after a resource string, through ApiHelper.
 */
package com.pelsatro.app.lockscreen;

import android.app.Activity;
import android.content.Intent;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

public class NotificationCounterHandler {

  public static void handleNotificationIntent(Activity activity) {
    Intent intent = activity.getIntent();
    if (intent == null) {
      return;
    }

    String type = intent.getStringExtra("notification_counter_type");
    String action = intent.getStringExtra("notification_counter_action");

    // Both extras are required; a launch missing either sends nothing.
    if (type == null || action == null) {
      return;
    }

    String[] params = {activity.getString(R.string.k2_notification), type, action};
    ApiHelper.sendStrings(activity, params);
  }
}
