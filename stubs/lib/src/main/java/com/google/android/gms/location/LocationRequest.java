// Stands in for Play-services location's LocationRequest, because that SDK (AndroidX-based, needing Play services
// at run time) is not usable here.
package com.google.android.gms.location;

/**
 * How often updates are wanted (interval, milliseconds), for how long (expiration duration, milliseconds from the
 * request; unlimited by default) and at which power/accuracy priority.
 */
public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    long interval = 60L * 60L * 1000L;
    long expirationDuration = Long.MAX_VALUE;

    public LocationRequest() {
    }

    /**
     * @throws IllegalArgumentException for a negative interval
     */
    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("interval must not be negative: " + millis);
        }
        this.interval = millis;
        return this;
    }

    /**
     * Updates stop this long after they are requested; zero or less stops them at once.
     */
    public LocationRequest setExpirationDuration(long millis) {
        this.expirationDuration = millis;
        return this;
    }

    /**
     * @throws IllegalArgumentException for a value that is not one of the priorities (100, 102, 104, 105)
     */
    public LocationRequest setPriority(int priority) {
        if (priority != 100 && priority != 102 && priority != 104 && priority != 105) {
            throw new IllegalArgumentException("unknown priority: " + priority);
        }
        this.priority = priority;
        return this;
    }

    @Override
    public String toString() {
        return "LocationRequest{priority=" + priority + ", interval=" + interval + "ms, expirationDuration="
                + (expirationDuration == Long.MAX_VALUE ? "none" : expirationDuration + "ms") + "}";
    }
}
