package com.mellania.app.profile;

import com.facebook.AccessToken;
import com.mellania.app.AppTestCase;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.backend.BackendServer;

import org.json.JSONObject;


/**
 * Profile tests start signed in, as after LoginActivity: the device's Facebook account has logged
 * in to the backend, the session is stored and the profile is saved as the settings page saves it.
 */
public abstract class SignedInTestCase extends AppTestCase {

    protected void signIn() throws Exception {
        JSONObject login = signInThroughBackend();
        AccessToken.setCurrentAccessToken(new AccessToken(login.getString("access_token"), BackendServer.DEVICE_FACEBOOK_ID));
        UserProfile.refreshUserProfile(app);
        waitUntil("the profile saved", () -> myProfile().has("id"));
    }

    /** The "user" object of the saved MyProfile.json. */
    protected JSONObject myProfile() {
        JSONObject user = FileUtil.readFileAsJSONObject(app, "MyProfile.json").optJSONObject("user");
        return user == null ? new JSONObject() : user;
    }

    /** Clicks a view once it is on screen (a dialog's views only after its window is attached). */
    protected void tap(int id) {
        waitUntil("view on screen", () -> findView(id) != null && findView(id).isAttachedToWindow());
        click(id);
    }
}
