package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service that cannot be reached
 * here): hands activity results of the stand-in sign-in and game-request screens to the callbacks
 * registered for their request codes.
 */
public interface CallbackManager {

    /**
     * @return true when a callback took the result
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
