// Stand-in for Play services' GCM task API (not served here): what GcmNetworkManager.schedule takes.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {

    /** Run only while a network connection is up. */
    public static final int NETWORK_STATE_CONNECTED = 0;
    /** Run only on an unmetered connection. */
    public static final int NETWORK_STATE_UNMETERED = 1;
    /** Run with or without a network. */
    public static final int NETWORK_STATE_ANY = 2;

    private final String serviceName;
    private final String tag;
    private final Bundle extras;
    private final boolean updateCurrent;
    private final boolean persisted;
    private final int requiredNetwork;

    Task(String serviceName, String tag, Bundle extras, boolean updateCurrent, boolean persisted,
         int requiredNetwork) {
        if (serviceName == null) {
            throw new IllegalArgumentException("A task needs the GcmTaskService that runs it");
        }
        if (tag == null) {
            throw new IllegalArgumentException("A task needs a tag");
        }
        this.serviceName = serviceName;
        this.tag = tag;
        this.extras = extras == null ? new Bundle() : new Bundle(extras);
        this.updateCurrent = updateCurrent;
        this.persisted = persisted;
        this.requiredNetwork = requiredNetwork;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return new Bundle(extras);
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    /** Kept for the caller: this stand-in holds pending tasks for the life of the process only. */
    public boolean isPersisted() {
        return persisted;
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }

    /** How long after scheduling the task becomes due, in milliseconds. */
    abstract long getStartDelayMillis();
}
