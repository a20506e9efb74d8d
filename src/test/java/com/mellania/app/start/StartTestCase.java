package com.mellania.app.start;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.mellania.app.AppTestCase;
import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.util.UserProfile;


/** The start's tests: signing in as a new user through the app, and other users' calls to the backend. */
abstract class StartTestCase extends AppTestCase {

    /** Opens the app as a new user and signs in with the device's Facebook account until home opens. */
    protected void signIn() {
        launchApp();
        click(R.id.loginButton);
        waitUntil("home opened", () -> {
            deliverLocation();
            return activity(HomeActivity.class) != null;
        });
    }

    protected <T extends Activity> T activity(Class<T> cls) {
        for (int i = 0; i < stack.size(); i++) {
            if (cls.isInstance(stack.get(i).get())) return cls.cast(stack.get(i).get());
        }
        return null;
    }

    /** The dialog fragment of this class showing over the home screen, or null. */
    protected <T extends DialogFragment> T dialog(Class<T> cls) {
        for (Fragment fragment : activity(HomeActivity.class).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) return cls.cast(fragment);
        }
        return null;
    }

    protected int myUserId() {
        return Integer.parseInt(UserProfile.getUserId(app));
    }
}
