/* Stand-in for Google Play services' GCM network manager Task: a scheduled run of a GcmTaskService. */
package com.google.android.gms.gcm;

public abstract class Task {
    final Class<? extends GcmTaskService> service;
    final String tag;

    Task(Class<? extends GcmTaskService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
