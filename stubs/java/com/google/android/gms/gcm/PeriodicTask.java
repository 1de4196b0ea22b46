/* Stand-in for Google Play services' PeriodicTask and its Builder, with the setters the code calls.
 * Only the service and the tag are kept: a task runs when its service is started with it. */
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

        public Builder setPeriod(long periodSeconds) {
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        /**
         * Builds without checks; Play services' build throws when no service was set.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
