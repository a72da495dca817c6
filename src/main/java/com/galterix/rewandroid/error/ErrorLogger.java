package com.galterix.rewandroid.error;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.galterix.rewandroid.error.rew_error.REWError;

/**
 * Logs errors based on {@link REWError} settings to either Crashlytics or Logcat.
 */
public class ErrorLogger {

    /**
     * Checks log settings of {@link REWError} and handles logging accordingly
     *
     * @param rewError    the error
     * @param useLogcat   true for logcat, false for Crash Reporting
     * @param simpleClass log tag
     */
    public static void logError(REWError rewError, boolean useLogcat, String simpleClass) {
        // Non-loggable errors are dropped entirely, whatever useLogcat says.
        if (rewError.isLoggableError()) {
            if (useLogcat) {
                Log.e(simpleClass, String.valueOf(rewError.getErrorDetails()));
            } else {
                // The new Exception's stack trace points here, not to where the error arose; only
                // the details text identifies it.
                Crashlytics.logException(new Exception(rewError.getErrorDetails()));
            }
        }
    }
}
