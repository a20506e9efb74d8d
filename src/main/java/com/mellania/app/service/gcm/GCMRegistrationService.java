package com.mellania.app.service.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.mellania.app.R;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;

import java.util.HashMap;

/**
 * Gets this device's GCM token, keeps it (UserProfile.getGCM) and gives it to the server so
 * pushes reach GCMMessageListenerService.
 */
public class GCMRegistrationService extends IntentService {

    public GCMRegistrationService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(getApplicationContext())
                    .getToken(getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            UserProfile.setGCM(getApplicationContext(), token);

            HashMap<String, String> params = new HashMap<>();
            params.put("gcm_token", token);
            HttpClient httpClient = new HttpClient(getApplicationContext());
            httpClient.post(getString(R.string.server_url) + "profile/gcm", params);
        } catch (Exception e) {
            // No token now; the next start of HomeActivity asks again.
            e.printStackTrace();
        }
    }
}
