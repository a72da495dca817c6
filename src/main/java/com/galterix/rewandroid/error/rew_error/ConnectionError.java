/*
 * Describes a network failure as a snackbar error whose dismiss button retries when a retry action
 * is attached. Instances come from the constructors or from the nested Builder, which writes the
 * private fields of one ConnectionError directly and returns that same object from build. The
 * title, message and verbose text are fixed strings. The details (the exception message), handler,
 * retry action, critical flag and button text vary.
 */
package com.galterix.rewandroid.error.rew_error;

import com.galterix.rewandroid.event.error_event.RetryAction;

public class ConnectionError extends REWError {

    private String errorDetails = "";
    private RetryAction retryAction = null;
    private boolean isCriticalError = false;
    private boolean useDefaultText = false;
    /**
     * No code in this class reassigns the message, so getMessage always returns this text.
     */
    private String message = "Network Error";
    private ErrorHandler errorHandler;


    public ConnectionError() {
    }

    public ConnectionError(ErrorHandler errorHandler, RetryAction retryAction, Exception e) {
        this.errorHandler = errorHandler;
        this.retryAction = retryAction;
        // The exception must be non-null because its message is read right away; an exception with
        // a null message leaves the details null rather than empty.
        errorDetails = e.getMessage();
    }

    public ConnectionError(Exception e) {
        errorDetails = e.getMessage();
    }

    @Override
    public DisplayType getDisplayType() {
        return DisplayType.SNACKBAR;
    }

    @Override
    public DismissAction getDismissAction() {
        // A retry action set through a constructor, the setter or the builder switches dismissal
        // to RETRY; with none it is NO_ACTION.
        return retryAction != null ? DismissAction.RETRY : DismissAction.NO_ACTION;
    }

    @Override
    public boolean isLoggableError() {
        return true;
    }

    @Override
    public String getDismissButtonText() {
        // The label depends only on useDefaultText, not on whether a retry action exists, so it
        // reads Retry by default even with NO_ACTION.
        return !useDefaultText ? "Retry" : "Okay";
    }

    @Override
    public RetryAction getRetryAction() {
        return retryAction;
    }

    public void setRetryAction(RetryAction action) {
        this.retryAction = action;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    @Override
    public String getErrorDetails() {
        return errorDetails;
    }

    @Override
    public boolean isCriticalError() {
        return isCriticalError;
    }

    @Override
    public String getTitle() {
        return "Connection Error";
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getVerboseMessage() {
        return "There was a problem connecting to the server.\nPlease check your settings and try again.";
    }

    public static class Builder {

        private final ConnectionError connectionError;

        public Builder(Exception e) {
            connectionError = new ConnectionError(e);
        }

        public Builder setErrorHandler(REWError.ErrorHandler errorHandler) {
            connectionError.errorHandler = errorHandler;
            return this;
        }

        public Builder setRetryAction(RetryAction action) {
            connectionError.retryAction = action;
            return this;
        }

        public Builder setIsCriticalError(boolean isCritical) {
            connectionError.isCriticalError = isCritical;
            return this;
        }

        public Builder setUseDefaultText(boolean use) {
            connectionError.useDefaultText = use;
            return this;
        }

        /**
         * Returns the same instance the builder has been changing, so setter calls made after
         * build still alter it.
         */
        public ConnectionError build() {
            return connectionError;
        }
    }
}
