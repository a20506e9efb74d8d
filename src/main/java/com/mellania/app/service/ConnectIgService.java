package com.mellania.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.mellania.app.R;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

/**
 * Links the Instagram account whose token LoginIgActivity got to our profile on the server, then
 * refreshes the saved profile. The counterpart of POST profile/disconnectig.
 */
public class ConnectIgService extends IntentService {

    public static final String EXTRAS_IG_TOKEN = "EXTRAS_IG_TOKEN";

    public ConnectIgService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("instagram_token", intent.getStringExtra(EXTRAS_IG_TOKEN));

        HttpClient httpClient = new HttpClient(getApplicationContext());
        httpClient.post(getString(R.string.server_url) + "profile/connectig", params, new HttpTaskListener() {
            @Override
            public void onHttpSuccess(String requestUrl, String responseString) throws Exception {
                // The profile now carries the Instagram id, which the profile screens test.
                UserProfile.refreshUserProfile(getApplicationContext());
            }

            @Override
            public void onHttpFail(String requestUrl) {
            }
        });
    }
}
