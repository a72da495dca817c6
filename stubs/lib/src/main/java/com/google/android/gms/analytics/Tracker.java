// Stand-in for Google Analytics (not served here): an inert tracker; hits go to the verbose log, nowhere remote.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private volatile String screenName;

    /** Later hits carry this screen name. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "screen=" + screenName + " hit=" + hit);
        }
    }
}
