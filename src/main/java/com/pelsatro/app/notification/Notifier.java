/*
 * Contract for posting and removing one kind of notification.
 */
package com.pelsatro.app.notification;

import android.content.Context;
import android.os.Bundle;

public interface Notifier {

    void show(Context context, Bundle bundle);

    void cancel(Context context);
}
