/*
 * Clears all WebView cookies and cache, then loads an Instagram login page and watches each
 * navigation for a redirect back to URL. When that redirect carries an access token, the token is
 * stored through UserProfile and handed to ConnectIgService, and the activity finishes with
 * RESULT_OK. A redirect without a token just finishes.
 */
package com.mellania.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.service.ConnectIgService;
import com.mellania.app.util.UserProfile;

public class LoginIgActivity extends SnapmatchActivity {

    /**
     * Used both inside the login address and as the prefix isRedirectUrl matches, so a redirect is
     * recognised only if it starts with exactly this value.
     */
    private static final String URL = "http://www.photo-app.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ig);

        // Cookies are wiped before the page loads so no earlier login session is reused; API 22
        // and up use CookieManager directly, while older versions go through CookieSyncManager to
        // push the removal to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        final WebView webView = ButterKnife.findById(this, R.id.webView);
        webView.clearCache(true);
        webView.loadUrl(getString(R.string.url_ig_login, URL, getString(R.string.api_key_instagram)));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The login redirects back to URL with the access token in the fragment
                if (isRedirectUrl(url)){
                    if (url.contains("#access_token=")) {
                        // Strips the prefix to leave the token, e.g. URL + "/#access_token=abc"
                        // gives "abc"; any text after the token stays in the result.
                        String accessToken = url.replace(LoginIgActivity.URL + "/#access_token=", "");
                        UserProfile.setIgToken(getApplicationContext(), accessToken);
                        Intent serviceIntent = new Intent(getApplicationContext(), ConnectIgService.class);
                        serviceIntent.putExtra("EXTRAS_IG_TOKEN", accessToken);
                        startService(serviceIntent);
                        setResult(Activity.RESULT_OK);
                    }
                    // Any redirect closes the screen; without RESULT_OK the caller gets the
                    // default cancelled result.
                    finish();
                }
                else {
                    view.loadUrl(url);
                }
                return false;
            }
        });
    }

    /**
     * Accepts url only if it equals URL or continues with '/', '#' or '?', so a longer host such
     * as URL + "x.net" is not taken for the redirect.
     */
    private static boolean isRedirectUrl(String url) {
        if (url == null || !url.startsWith(URL)) {
            return false;
        }
        if (url.length() == URL.length()) {
            return true;
        }
        char next = url.charAt(URL.length());
        return next == '/' || next == '#' || next == '?';
    }
}
