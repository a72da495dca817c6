/*
 * getMessage returns the class-wide static message rather than a message given per instance.
 */
package com.galterix.rewandroid.exceptions;

public class UnsupportedRenderScriptABI extends Exception{
    private static String message;

    @Override
    public String getMessage()
    {
        return message;
    }
}
