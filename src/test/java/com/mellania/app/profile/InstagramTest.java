/*
 * Walks the Instagram link from the user's own profile. LoginIgActivity's WebView is driven by
 * hand through its Robolectric shadow, and the test fetches the login page itself and passes the
 * redirect to the WebViewClient. The first test follows a redirect that carries a token and checks
 * the stored token, the photo grid, the full-screen viewer and the server's instagram_id, then
 * disconnects. The second test checks which URLs the client loads and which end the login.
 */
package com.mellania.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellania.app.R;
import com.mellania.app.activity.InstagramActivity;
import com.mellania.app.activity.LoginIgActivity;
import com.mellania.app.activity.ProfileMeActivity;
import com.mellania.app.util.UserProfile;
import com.mellania.backend.BackendServer;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

/** Connecting Instagram, its photos, and disconnecting. */
public class InstagramTest extends SignedInTestCase {

    @Test
    public void connectShowsThePhotosThenDisconnect() throws Exception {
        signIn();
        launch(new Intent(app, ProfileMeActivity.class));
        click(R.id.linearLayout_ig_login);
        waitFor(LoginIgActivity.class);
        // The WebView loads nothing here, so the test is the browser: it opens the login page and
        // hands the page's redirect to the app as the WebView would.
        WebView web = (WebView) view(R.id.webView);
        // Redirects are not followed, so the Location header keeps the URL the login page sends
        // back, with its token.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);

        waitFor(ProfileMeActivity.class);
        // "#access_token=" is 14 characters long, so the stored token must be exactly what follows
        // that marker.
        assertEquals(redirect.substring(redirect.indexOf("#access_token=") + 14), UserProfile.getIgToken(app));
        RecyclerView grid = (RecyclerView) view(R.id.recyclerView_instagram);
        // Four photos are in the adapter and more than two are laid out, so grid child 2 exists
        // for the click below.
        waitUntil("the Instagram photos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4 && grid.getChildCount() > 2);
        waitUntil("the account linked on the server", () -> BackendServer.DEVICE_INSTAGRAM_ID.equals(myProfile().optString("instagram_id")));

        click(grid.getChildAt(2));
        waitFor(InstagramActivity.class);
        // The viewer opens at the tapped photo's index.
        assertEquals(2, ((ViewPager) view(R.id.viewPager)).getCurrentItem());
        pressBack();

        waitFor(ProfileMeActivity.class);
        click(R.id.frameLayout_disconnect);
        // Confirming the disconnect clears the stored token to "", brings back the login row and
        // hides the grid. The server then reports instagram_id "0".
        tap(android.R.id.button1);
        assertEquals(View.VISIBLE, view(R.id.linearLayout_ig_login).getVisibility());
        assertEquals(View.GONE, view(R.id.recyclerView_instagram).getVisibility());
        assertEquals("", UserProfile.getIgToken(app));
        waitUntil("the account unlinked on the server", () -> "0".equals(myProfile().optString("instagram_id")));
    }

    @Test
    public void onlyTheRedirectEndsTheLoginAndOnlyWithATokenConnects() throws Exception {
        signIn();
        Activity login = launch(new Intent(app, LoginIgActivity.class));
        WebView web = (WebView) view(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        String loginStep = "http://localhost:8765/ig/accounts/login/";
        client.shouldOverrideUrlLoading(web, loginStep);
        // Steps of the login flow itself load in the WebView instead of being intercepted.
        assertEquals(loginStep, shadowOf(web).getLastLoadedUrl());
        String lookAlike = "http://www.photo-app.example.net/#access_token=x";
        // An access_token fragment alone does not end the login: a URL on another host loads like
        // any other page, and the activity stays open.
        client.shouldOverrideUrlLoading(web, lookAlike);
        assertEquals(lookAlike, shadowOf(web).getLastLoadedUrl());
        assertFalse(login.isFinishing());

        // An error redirect ends the login cancelled, with no token stored and no service started.
        client.shouldOverrideUrlLoading(web, "http://www.photo-app.example/?error=access_denied");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals("", UserProfile.getIgToken(app));
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
