/*
 * Checked exception with no fields or message, recognised by its type alone.
 */
package com.galterix.rewandroid.exceptions;

public class EmptyResponseException extends Exception {
}
