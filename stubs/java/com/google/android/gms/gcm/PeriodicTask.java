/* Stand-in for Google Play services' PeriodicTask and its Builder, with the setters the code calls:
 * a(long) the period and b(long) the flex in seconds, a(bool) persisted, b(bool) update current,
 * a() builds. Only the service and the tag are kept: a task runs when its service is started with it. */
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    PeriodicTask(Builder builder) {
        super(builder.service, builder.tag);
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRequiredNetwork(int network) {
            return this;
        }

        public Builder a(long periodSeconds) {
            return this;
        }

        public Builder b(long flexSeconds) {
            return this;
        }

        public Builder a(boolean persisted) {
            return this;
        }

        public Builder b(boolean updateCurrent) {
            return this;
        }

        public PeriodicTask a() {
            return new PeriodicTask(this);
        }
    }
}
