package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (a sign-in service that cannot be reached
 * here): a failed sign-in, dialog or Graph call.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
