package com.mellania.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.mellania.app.R;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Posts one video to several chat rooms, each the way ChatRoomActivity sends a video. The file is
 * deleted once every room has it.
 */
public class MultiSendVideoService extends IntentService {

    public static final String EXTRAS_TYPE = "EXTRAS_TYPE";
    /** Chat room ids in list form, e.g. "[12, 34]". */
    public static final String EXTRAS_CHATROOM = "EXTRAS_CHATROOM";
    public static final String EXTRAS_FILE_PATH = "EXTRAS_FILE_PATH";

    /** Rooms whose upload has not succeeded yet. */
    private int mPending;

    public MultiSendVideoService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String type = intent.getStringExtra(EXTRAS_TYPE);
        final File file = new File(intent.getStringExtra(EXTRAS_FILE_PATH));
        JSONArray chatrooms = JSONWrapper.newJSONArray(intent.getStringExtra(EXTRAS_CHATROOM));

        mPending = chatrooms.length();
        for (int i = 0; i < chatrooms.length(); i++) {
            String chatroomId = chatrooms.optString(i);
            String checksum = SystemUtil.md5(UserProfile.getUserId(getApplicationContext()) + "-" + chatroomId + "-" + System.currentTimeMillis());

            HashMap<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("checksum", checksum);
            params.put("video", file);
            params.put("size", Long.toString(file.length()));
            params.put("message", "\uD83D\uDCF9 Video");

            HttpClient httpClient = new HttpClient(getApplicationContext());
            httpClient.put(getString(R.string.server_url) + "chat/" + chatroomId + "/post?checksum=" + checksum, params, new HttpTaskListener() {
                @Override
                public void onHttpSuccess(String requestUrl, String responseString) throws Exception {
                    // Replies come one by one on the main thread.
                    mPending--;
                    if (mPending == 0) {
                        file.delete();
                    }
                }

                @Override
                public void onHttpFail(String requestUrl) {
                }
            });
        }
    }
}
