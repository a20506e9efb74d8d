package com.mellania.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.mellania.app.R;

import java.util.ArrayList;

/**
 * Sends an app request to each Facebook friend picked in the intro, through the Graph API of the
 * signed-in account. Nothing is shown and the reply is not used.
 */
public class SendFBInviteService extends IntentService {

    public static final String EXTRAS_ID_LIST = "EXTRAS_ID_LIST";

    public SendFBInviteService() {
        super("");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> idList = (ArrayList<String>) intent.getSerializableExtra(EXTRAS_ID_LIST);

        // The ids are the invitable-friend ids the intro listed, comma-joined in one request.
        Bundle params = new Bundle();
        params.putString("to", TextUtils.join(",", idList));
        params.putString("message", getString(R.string.app_name));

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", params, HttpMethod.POST, null)
                .executeAsync();
    }
}
