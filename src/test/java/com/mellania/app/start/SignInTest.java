/*
 * Tests the login screen: Facebook sign-in storing the session and uploading a location before
 * home opens, the page shown while location is off, the terms and privacy web pages, and a server
 * failure that logs out of Facebook. Sign-in and location delivery go through StartTestCase's
 * signIn and deliverLocation. Results are read back from UserProfile and from the backend's
 * profile.
 */
package com.mellania.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.mellania.app.R;
import com.mellania.app.activity.LoginActivity;
import com.mellania.app.activity.WebActivity;
import com.mellania.app.util.UserProfile;
import com.mellania.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;

/** Signing in with Facebook, the location upload, and the login screen's other ways out. */
public class SignInTest extends StartTestCase {

    @Test
    public void signInStoresTheSessionSendsTheLocationAndOpensHome() throws Exception {
        signIn();

        assertEquals(BackendServer.DEVICE_FACEBOOK_ID, UserProfile.getFbId(app));
        // The stored user id is the backend user mapped to the device's Facebook id.
        assertEquals(BackendServer.userIdForFacebook(BackendServer.DEVICE_FACEBOOK_ID), myUserId());
        assertTrue(activity(LoginActivity.class) == null);
        JSONObject me = api(myUserId(), "profile").getJSONObject("user");
        assertEquals("Taipei", me.getString("location"));
        // The uploaded latitude is the seed latitude plus 0.001, within 1e-6.
        assertEquals(BackendServer.SEED_LATITUDE + 0.001, me.getDouble("latitude"), 1e-6);
        // The GCM token is saved some time after sign-in, so it is polled for.
        waitUntil("a GCM token", () -> !UserProfile.getGCM(app).isEmpty());
    }

    @Test
    public void withLocationOffTheNoLocationPageShowsUntilItIsOn() {
        setLocationEnabled(false);
        launchApp();
        waitFor(LoginActivity.class);
        // With location off, the login controls are gone and the enable page is shown instead.
        assertEquals(View.GONE, view(R.id.linearLayout).getVisibility());
        assertTrue(view(R.id.relativeLayout_enable).isShown());

        setLocationEnabled(true);
        // Turning location on is noticed by the screen itself; no click is needed to bring the
        // login button back.
        waitUntil("login controls back", () -> view(R.id.loginButton).isShown());
        assertEquals(View.GONE, view(R.id.frameLayout).getVisibility());
    }

    @Test
    public void termsAndPrivacyOpenTheBackendPages() {
        launchApp();
        click(R.id.textView_tos);
        WebActivity web = waitFor(WebActivity.class);
        assertEquals(app.getString(R.string.preference_title_tos), text(R.id.textView_title));
        // The web page loads the server base address plus tc.html; privacy below loads
        // privacy.html.
        assertEquals(app.getString(R.string.server_base) + "tc.html", shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());

        click(R.id.imageView_back);
        waitFor(LoginActivity.class);
        click(R.id.textView_privacy);
        waitFor(WebActivity.class);
        assertEquals(app.getString(R.string.server_base) + "privacy.html", shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aFailedServerStepLogsOutOfFacebookAndHidesTheLoadingView() throws Exception {
        launchApp();
        click(R.id.loginButton);
        // The session is stored before the location step, while the loading view is still shown.
        waitUntil("session stored", () -> !UserProfile.getSession(app).isEmpty());
        assertTrue(view(R.id.loadingView).isShown());
        // the session ends on the server (logged out elsewhere) before the location upload
        api(myUserId(), "logout", "user_token", UserProfile.getSession(app));

        // A location is delivered on each poll, so the upload runs with the ended session, fails,
        // and the loading view goes.
        waitUntil("loading view hidden", () -> {
            deliverLocation();
            return !view(R.id.loadingView).isShown();
        });
        // The failure clears the Facebook access token and stays on the login screen.
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(top() instanceof LoginActivity);
    }
}
