/*
 * Defines what every app error must report: how it is shown (dialog or snackbar), what dismissing
 * it does, its texts and details, an optional retry action, which screen's handler owns it, and
 * whether it is critical or logged. The nested enums supply those choices.
 */
package com.galterix.rewandroid.error.rew_error;

import com.galterix.rewandroid.event.error_event.RetryAction;

public abstract class REWError {

    public enum DisplayType { ALERT_DIALOG, SNACKBAR }
    public enum DismissAction { POP_BACKSTACK, RETRY, NO_ACTION }
    public enum ErrorHandler { ANY, SPLASH_SCREEN, SAVED_SEARCH, MESSAGES, FAVORITES,
        SEARCH_RESULTS, DETAILS, SETTINGS, CHATS, AGENT_SEARCH }

    public abstract DisplayType getDisplayType();
    public abstract DismissAction getDismissAction();
    public abstract String getDismissButtonText();
    public abstract RetryAction getRetryAction();
    public abstract ErrorHandler getErrorHandler();
    public abstract String getErrorDetails();
    public abstract boolean isCriticalError();
    public abstract String getTitle();
    public abstract String getMessage();
    public abstract String getVerboseMessage();
    public abstract boolean isLoggableError();
}
