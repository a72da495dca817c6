// Stand-in for Google Analytics (not served here): an inert entry point; no hit ever leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private volatile boolean dryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Kept for the caller; this stand-in never delivers hits, dry run or not. */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }
}
