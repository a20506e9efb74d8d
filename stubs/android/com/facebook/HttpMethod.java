package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod (a sign-in service that cannot be reached here):
 * how a GraphRequest is sent.
 */
public enum HttpMethod {
    /** Parameters in the query string. */
    GET,
    /** Parameters as a form body. */
    POST
}
