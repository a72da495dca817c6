/*
 * Base IOException for failed requests, holding message, details, type and code for subclasses to
 * fill.
 */
package com.galterix.formlibrary.exception;

import java.io.IOException;

public class RequestException extends IOException {

    protected String message;
    protected String details;
    protected String type;
    protected Integer code;

    public String getDetails() {
        return details;
    }

    /**
     * Returns the message field, which is separate from Throwable.getMessage(), so the two can
     * differ.
     */
    public String getCustomMessage() {
        return message;
    }
}
