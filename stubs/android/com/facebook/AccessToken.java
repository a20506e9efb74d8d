package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Facebook SDK's AccessToken (a sign-in service that cannot be reached here): the
 * token of the backend replacement's Facebook account signed in through LoginManager. The current
 * token is kept in SharedPreferences, so it outlives an app restart until LoginManager.logOut.
 */
public final class AccessToken {

    private static final String PREFS_NAME = "com.facebook.AccessToken";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";

    private static AccessToken sCurrentAccessToken;
    private static boolean sLoaded;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * The Facebook id of the signed-in user.
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * The signed-in user's token, or null when nobody is signed in.
     */
    public static synchronized AccessToken getCurrentAccessToken() {
        if (!sLoaded) {
            SharedPreferences preferences = getPreferences();
            String token = preferences.getString(KEY_TOKEN, null);
            if (token != null) {
                sCurrentAccessToken = new AccessToken(token, preferences.getString(KEY_USER_ID, null));
            }
            sLoaded = true;
        }
        return sCurrentAccessToken;
    }

    /**
     * Stores the token as the current one; null signs out.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
        sLoaded = true;
        SharedPreferences.Editor editor = getPreferences().edit();
        if (accessToken == null) {
            editor.clear();
        } else {
            editor.putString(KEY_TOKEN, accessToken.getToken()).putString(KEY_USER_ID, accessToken.getUserId());
        }
        editor.apply();
    }

    private static SharedPreferences getPreferences() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
