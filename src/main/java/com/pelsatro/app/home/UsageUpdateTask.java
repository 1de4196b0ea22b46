/*
 * Main-thread half of UsageSyncTask: draws the remaining bytes read on the executor thread, then
 * sends LockscreenAds a custom view update.
 */
package com.pelsatro.app.home;

import com.pelsatro.app.lockscreen.LockscreenAds;

class UsageUpdateTask implements Runnable {
    final UsageSyncTask task;
    final long usageBytes;

    UsageUpdateTask(UsageSyncTask task, long usageBytes) {
        this.task = task;
        this.usageBytes = usageBytes;
    }

    @Override
    public void run() {
        task.fragment.updateUsageViews(usageBytes);
        LockscreenAds.sendCustomViewUpdate(task.fragment.getContext());
    }
}
