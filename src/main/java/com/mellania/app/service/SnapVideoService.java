/*
 * Uploads a recorded video to the same snapmatch endpoint used for images, with type "1", and
 * broadcasts the server's reply through SnapMatchReceiver's action. onCreate makes a Handler,
 * which binds to the thread running onCreate, the main thread. onHandleIntent then posts the whole
 * upload to that thread rather than running it on the IntentService worker. Unlike the image
 * upload, the video file is left in place after success, and a failure is ignored.
 */
package com.mellania.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.mellania.app.R;
import com.mellania.app.broadcastReceiver.SnapMatchReceiver;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.io.File;
import java.util.HashMap;

public class SnapVideoService extends IntentService {

    public static final String EXTRAS_USER_ID = "EXTRAS_USER_ID";
    public static final String EXTRAS_FILE_PATH = "EXTRAS_FILE_PATH";
    private Handler mHandler;

    public SnapVideoService() {
        super("");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must exist before the first intent is handled, since onHandleIntent posts through
        // it.
        mHandler = new Handler();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                String userId = intent.getStringExtra(EXTRAS_USER_ID);
                File file = new File(intent.getStringExtra(EXTRAS_FILE_PATH));

                HashMap<String, Object> params = new HashMap<>();
                params.put("type", "1");
                params.put("video", file);
                // Size is the file length in bytes as text; a missing file gives "0", since
                // File.length returns zero in that case.
                params.put("size", Long.toString(file.length()));
                params.put("second", "0");
                params.put("width", "");
                params.put("height", "");
                params.put("message", "");
                params.put("checksum", "");

                HttpClient httpClient = new HttpClient(getApplicationContext());
                httpClient.put(getString(R.string.server_url) + "player/" + userId + "/snapmatch", params, new HttpTaskListener() {
                    @Override
                    public void onHttpSuccess(String requestUrl, String responseString) throws Exception {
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
        });
    }
}
