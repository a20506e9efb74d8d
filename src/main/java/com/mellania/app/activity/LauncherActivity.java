package com.mellania.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.util.UserProfile;

/**
 * Entry screen without a layout. It sends the user to LoginActivity when no session is stored,
 * otherwise to HomeActivity, and closes itself.
 */
public class LauncherActivity extends SnapmatchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session token is stored by LoginActivity after login/facebook succeeds.
        if (TextUtils.isEmpty(UserProfile.getSession(getApplicationContext()))) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }
        finish();
    }
}
