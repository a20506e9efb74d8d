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
 * Posts one image to several chat rooms, each the way ChatRoomActivity sends an image. The file
 * is deleted once every room has it.
 */
public class MultiSendImageService extends IntentService {

    public static final String EXTRAS_TYPE = "EXTRAS_TYPE";
    public static final String EXTRAS_PATH = "EXTRAS_PATH";
    public static final String EXTRAS_SECOND = "EXTRAS_SECOND";
    /** Chat room ids in list form, e.g. "[12, 34]". */
    public static final String EXTRAS_CHATROOM = "EXTRAS_CHATROOM";

    /** Rooms whose upload has not succeeded yet. */
    private int mPending;

    public MultiSendImageService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String type = intent.getStringExtra(EXTRAS_TYPE);
        final String filepath = intent.getStringExtra(EXTRAS_PATH);
        String second = intent.getStringExtra(EXTRAS_SECOND);
        JSONArray chatrooms = JSONWrapper.newJSONArray(intent.getStringExtra(EXTRAS_CHATROOM));
        // As with the editor's own result, the size sent is this device's screen.
        String width = Integer.toString(getResources().getDisplayMetrics().widthPixels);
        String height = Integer.toString(getResources().getDisplayMetrics().heightPixels);

        mPending = chatrooms.length();
        for (int i = 0; i < chatrooms.length(); i++) {
            String chatroomId = chatrooms.optString(i);
            String checksum = SystemUtil.md5(UserProfile.getUserId(getApplicationContext()) + "-" + chatroomId + "-" + System.currentTimeMillis());

            HashMap<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("second", second);
            params.put("checksum", checksum);
            params.put("image", new File(filepath));
            params.put("width", width);
            params.put("height", height);
            params.put("message", "\uD83D\uDCF7 Image");

            HttpClient httpClient = new HttpClient(getApplicationContext());
            httpClient.put(getString(R.string.server_url) + "chat/" + chatroomId + "/post?checksum=" + checksum, params, new HttpTaskListener() {
                @Override
                public void onHttpSuccess(String requestUrl, String responseString) throws Exception {
                    // Replies come one by one on the main thread.
                    mPending--;
                    if (mPending == 0) {
                        new File(filepath).delete();
                    }
                }

                @Override
                public void onHttpFail(String requestUrl) {
                }
            });
        }
    }
}
