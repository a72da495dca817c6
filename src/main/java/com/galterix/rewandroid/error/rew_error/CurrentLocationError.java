/*
 * Describes unavailable location data as a snackbar error that is neither logged nor critical, has
 * no handler and no retry, and just dismisses with an Okay button.
 */
package com.galterix.rewandroid.error.rew_error;

import com.galterix.rewandroid.event.error_event.RetryAction;

public class CurrentLocationError extends REWError {

    private String errorDetails = "";
    /**
     * Nothing in this class assigns these fields, so the details stay empty and the retry action
     * stays null, which matches the NO_ACTION dismissal.
     */
    private RetryAction retryAction = null;

    @Override
    public DisplayType getDisplayType() {
        return DisplayType.SNACKBAR;
    }

    @Override
    public DismissAction getDismissAction() {
        return DismissAction.NO_ACTION;
    }

    @Override
    public RetryAction getRetryAction() {
        return retryAction;
    }

    @Override
    public String getErrorDetails() {
        return errorDetails;
    }

    @Override
    public String getDismissButtonText() {
        return "Okay";
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return null;
    }

    @Override
    public String getMessage() {
        return "Unable to access location data";
    }

    @Override
    public String getTitle() {
        return "Location Permission Denied";
    }

    @Override
    public String getVerboseMessage() {
        // The text holds a newline, so it shows as two lines.
        return "Your location data (GPS) appears to be offline.\n Please check your settings and try again.";
    }

    @Override
    public boolean isCriticalError() {
        return false;
    }

    @Override
    public boolean isLoggableError() {
        return false;
    }
}
