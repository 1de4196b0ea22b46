/*
 * Tells whether the caller runs on the main thread by comparing loopers, and runs a task there,
 * either directly or by posting it.
 */
package com.pelsatro.app.lockscreen;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {
    public static boolean isMainThread() {
        // A thread without a looper gets null here, which never equals the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
