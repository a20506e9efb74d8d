/*
 * Uploads one captured still image to the server's snapmatch endpoint for a user and relays the
 * reply to the rest of the app. The starting intent carries the user id, a seconds value and the
 * local file path under the three extras keys. onHandleIntent builds a form with type "0", the
 * file and the screen size, and sends it with HttpClient.put. On success the local file is deleted
 * and the raw response is broadcast with SnapMatchReceiver's action; on failure nothing happens,
 * so the file stays on disk.
 */
package com.mellania.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.mellania.app.R;
import com.mellania.app.broadcastReceiver.SnapMatchReceiver;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.io.File;
import java.util.HashMap;

public class SnapImageService extends IntentService {

    public static final String EXTRAS_USER_ID = "EXTRAS_USER_ID";
    public static final String EXTRAS_SECOND = "EXTRAS_SECOND";
    public static final String EXTRAS_FILE_PATH = "EXTRAS_FILE_PATH";

    public SnapImageService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String userId = intent.getStringExtra(EXTRAS_USER_ID);
        String second = intent.getStringExtra(EXTRAS_SECOND);
        String filepath = intent.getStringExtra(EXTRAS_FILE_PATH);

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "0");
        params.put("second", second);
        params.put("image", new File(filepath));
        // Width and height are the current screen size in pixels, not the size of the image
        // itself.
        params.put("width", Integer.toString(getResources().getDisplayMetrics().widthPixels));
        params.put("height", Integer.toString(getResources().getDisplayMetrics().heightPixels));
        params.put("checksum", "");
        params.put("message", "");

        HttpClient httpClient = new HttpClient(getApplicationContext());
        httpClient.put(getString(R.string.server_url) + "player/" + userId + "/snapmatch", params, new HttpTaskListener() {
            @Override
            public void onHttpSuccess(String requestUrl, String responseString) throws Exception {
                File file = new File(filepath);
                file.delete();

                Intent broadcast = new Intent();
                broadcast.setAction(SnapMatchReceiver.ACTION_SNAP_MATCH);
                broadcast.putExtra(SnapMatchReceiver.EXTRAS_DATA, responseString);
                sendBroadcast(broadcast);
            }

            @Override
            public void onHttpFail(String requestUrl) {
            }
        });
    }
}
