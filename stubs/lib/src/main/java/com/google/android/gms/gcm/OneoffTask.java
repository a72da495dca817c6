// Stand-in for Play services' GCM OneoffTask (not served here): a task run once, at the start of its window.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

    private final long windowStartSeconds;
    private final long windowEndSeconds;

    private OneoffTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.extras, builder.updateCurrent, builder.persisted,
                builder.requiredNetwork);
        if (builder.windowStart < 0 || builder.windowEnd < builder.windowStart) {
            throw new IllegalArgumentException("Bad execution window " + builder.windowStart + ".." + builder.windowEnd);
        }
        this.windowStartSeconds = builder.windowStart;
        this.windowEndSeconds = builder.windowEnd;
    }

    public long getWindowStart() {
        return windowStartSeconds;
    }

    public long getWindowEnd() {
        return windowEndSeconds;
    }

    @Override
    long getStartDelayMillis() {
        return windowStartSeconds * 1000L;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private Bundle extras;
        private boolean updateCurrent;
        private boolean persisted;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private long windowStart;
        private long windowEnd;

        /** One of the Task.NETWORK_STATE_* values. */
        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** True: replaces a still-pending task with the same tag and service. False: that one is kept instead. */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        /** Seconds from now: the task becomes due at the start of the window. */
        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStart = windowStartSeconds;
            this.windowEnd = windowEndSeconds;
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
