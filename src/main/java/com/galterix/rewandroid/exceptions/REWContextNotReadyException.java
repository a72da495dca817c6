/*
 * Checked exception raised with or without a message; both constructors simply forward to
 * Exception.
 */
package com.galterix.rewandroid.exceptions;

public class REWContextNotReadyException extends Exception {
    public REWContextNotReadyException()
    {
        super();
    }

    public REWContextNotReadyException(String message)
    {
        super(message);
    }

}
