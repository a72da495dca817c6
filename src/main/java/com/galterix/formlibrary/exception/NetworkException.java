/*
 * Request failure classed as a network error, and since it is an IOException it fits I/O throws
 * clauses.
 */
package com.galterix.formlibrary.exception;

public class NetworkException extends RequestException {

    public NetworkException() {

    }
}
