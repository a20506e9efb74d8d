package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManagerImpl (a sign-in service that cannot be reached
 * here): the callbacks of one screen by request code, and the request codes of the stand-in
 * sign-in and game-request screens.
 */
public final class CallbackManagerImpl implements CallbackManager {

    private static final int REQUEST_CODE_BASE = 0xface;

    public enum RequestCodeOffset {
        Login(0),
        GameRequest(1);

        private final int mOffset;

        RequestCodeOffset(int offset) {
            mOffset = offset;
        }

        public int toRequestCode() {
            return REQUEST_CODE_BASE + mOffset;
        }
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> mCallbacks = new HashMap<>();

    /**
     * Replaces any callback registered earlier for the request code.
     */
    public void registerCallback(int requestCode, Callback callback) {
        mCallbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = mCallbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
