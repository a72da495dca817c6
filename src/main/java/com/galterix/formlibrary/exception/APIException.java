/*
 * Request failure classed as an API error, and its constructor sets none of the inherited fields.
 */
package com.galterix.formlibrary.exception;

public class APIException extends RequestException {

    public APIException() {

    }

}
