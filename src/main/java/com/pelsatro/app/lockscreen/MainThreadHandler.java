/*
 * A Handler bound to the given looper; AllowancePrefs passes the main looper, so posted
 * notification tasks run on the main thread.
 */
package com.pelsatro.app.lockscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainThreadHandler extends Handler {
    MainThreadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        msg.getCallback().run();
    }
}
