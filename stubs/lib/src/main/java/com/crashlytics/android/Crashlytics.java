// Stand-in for Crashlytics (not served here): reports go to android.util.Log only; no network, no crash files.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static volatile boolean disabled;
    private static volatile String userIdentifier;
    // Kept in memory only, and never logged.
    private static volatile String userEmail;
    private static volatile String userName;

    private final boolean disabledSetting;

    private Crashlytics(boolean disabled) {
        this.disabledSetting = disabled;
    }

    @Override
    protected void onStart(Context context) {
        disabled = disabledSetting;
    }

    /** Logs a caught exception as a non-fatal report, tagged with the user identifier when one is set. */
    public static void logException(Throwable throwable) {
        if (disabled || throwable == null) {
            return;
        }
        String user = userIdentifier;
        Log.w(TAG, user == null ? "Non-fatal exception" : "Non-fatal exception (user " + user + ")", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static class Builder {
        private boolean disabled;

        /** A disabled kit drops every report. */
        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(disabled);
        }
    }
}
