/*
 * Turns a server JSON response into an alert-dialog error that is critical but not logged. The
 * constructor parses once: parseErrorMessages picks the validation_errors array, else the errors
 * array, sets the title from the chosen key, and joins the strings with newlines into both the
 * message and the details.
 */
package com.galterix.rewandroid.error.rew_error;

import com.galterix.rewandroid.event.error_event.RetryAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidationError extends REWError {

    /**
     * These fields hold the values from this instance's own parse.
     */
    private String ERROR_MESSAGE;
    private String ERROR_TITLE;

    /**
     * Gets the joined text only when parsing succeeds; after a failed parse it stays empty while
     * the message is null.
     */
    private String errorDetails = "";
    private JSONObject response;

    public ValidationError(JSONObject response) {
        this.response = response;
        try {
            // If parsing throws, the exception is dropped and the message stays unset.
            ERROR_MESSAGE = parseErrorMessages();
        } catch (JSONException e) { }
    }

    @Override
    public String getTitle() {
        return ERROR_TITLE;
    }

    @Override
    public String getMessage() {
        return ERROR_MESSAGE;
    }

    @Override
    public String getVerboseMessage() {
        return ERROR_MESSAGE;
    }

    @Override
    public DisplayType getDisplayType() {
        return DisplayType.ALERT_DIALOG;
    }

    @Override
    public DismissAction getDismissAction() {
        return DismissAction.NO_ACTION;
    }

    @Override
    public boolean isCriticalError() {
        return true;
    }

    @Override
    public boolean isLoggableError() {
        return false;
    }

    public String parseErrorMessages() throws JSONException {

        JSONArray errorsJson = new JSONArray();

        if (response.has("validation_errors")) {
            // The title is set before the array is read, so a key whose value is not an array
            // leaves a title but no message.
            ERROR_TITLE = "Validation Errors";
            errorsJson = response.getJSONArray("validation_errors");
        } else if (response.has("errors")) {
            ERROR_TITLE = "Errors";
            errorsJson = response.getJSONArray("errors");
        }

        String errors = "";
        // For {"errors":["a","b"]} this builds "a\nb\n" and sets the title to Errors. With neither
        // key the loop runs zero times, the result is empty and the title stays null.
        for (int i = 0; i < errorsJson.length(); i++) {
            errors += errorsJson.getString(i) + "\n";
        }
        if (errors.isEmpty()) {
            return errorDetails = errors;
        }
        // Drop the trailing newline
        return errorDetails = errors.substring(0, errors.length() - 1);
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return ErrorHandler.ANY;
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
    public RetryAction getRetryAction() {
        return null;
    }
}
