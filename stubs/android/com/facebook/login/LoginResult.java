package com.facebook.login;

import java.util.Set;

/**
 * Stand-in for the Facebook SDK's LoginResult (a sign-in service that cannot be reached here):
 * what a finished sign-in granted.
 */
public class LoginResult {

    private final Set<String> mRecentlyGrantedPermissions;

    LoginResult(Set<String> recentlyGrantedPermissions) {
        mRecentlyGrantedPermissions = recentlyGrantedPermissions;
    }

    /**
     * The permissions asked for in this sign-in that were granted.
     */
    public Set<String> getRecentlyGrantedPermissions() {
        return mRecentlyGrantedPermissions;
    }
}
