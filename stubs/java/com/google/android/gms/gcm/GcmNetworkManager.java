/* Stand-in for Google Play services' GcmNetworkManager. It keeps the scheduled tasks by tag; the host that
 * runs them (Play services) is not rebuilt: a task runs when its service is started with the
 * task's tag (GcmTaskService.EXTRA_TAG), as the host would. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;

    private static GcmNetworkManager instance;
    private final Map<String, Task> scheduled = new LinkedHashMap<>();

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) instance = new GcmNetworkManager();
        return instance;
    }

    public synchronized void schedule(Task task) {
        scheduled.put(task.getTag(), task);
    }

    /**
     * Not in Play services' GcmNetworkManager, which cannot read back a scheduled task.
     */
    public synchronized Task getScheduled(String tag) {
        return scheduled.get(tag);
    }
}
