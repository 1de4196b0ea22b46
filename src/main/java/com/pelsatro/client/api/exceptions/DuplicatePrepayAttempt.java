/*
 * A FIBError subtype with no members; callers tell it apart only by its type.
 */
package com.pelsatro.client.api.exceptions;

public class DuplicatePrepayAttempt extends FIBError {
}
