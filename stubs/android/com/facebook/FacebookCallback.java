package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (a sign-in service that cannot be reached
 * here): how a sign-in or dialog reports its outcome.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
