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
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/**
 * Posts one file to several chat rooms, each the way ChatRoomActivity sends it. The file is
 * deleted once every room has it. Subclasses name the file and add the fields that go with it.
 */
public abstract class MultiSendService extends IntentService {

    public static final String EXTRAS_TYPE = "EXTRAS_TYPE";
    /** Chat room ids in list form, e.g. "[12, 34]". */
    public static final String EXTRAS_CHATROOM = "EXTRAS_CHATROOM";

    public MultiSendService() {
        super("");
    }

    /** The file that the intent names. */
    protected abstract File getFile(Intent intent);

    /** Adds the file and its own fields to one room's request. */
    protected abstract void putFile(Intent intent, File file, HashMap<String, Object> params);

    @Override
    protected void onHandleIntent(Intent intent) {
        final File file = getFile(intent);
        JSONArray chatrooms = JSONWrapper.newJSONArray(intent.getStringExtra(EXTRAS_CHATROOM));

        // Rooms whose upload has not succeeded yet, counted per send: the service may queue another.
        final AtomicInteger pending = new AtomicInteger(chatrooms.length());
        for (int i = 0; i < chatrooms.length(); i++) {
            String chatroomId = chatrooms.optString(i);
            String checksum = SystemUtil.md5(UserProfile.getUserId(getApplicationContext()) + "-" + chatroomId + "-" + System.currentTimeMillis());

            HashMap<String, Object> params = new HashMap<>();
            params.put("type", intent.getStringExtra(EXTRAS_TYPE));
            params.put("checksum", checksum);
            putFile(intent, file, params);

            HttpClient httpClient = new HttpClient(getApplicationContext());
            httpClient.put(getString(R.string.server_url) + "chat/" + chatroomId + "/post?checksum=" + checksum, params, new HttpTaskListener() {
                @Override
                public void onHttpSuccess(String requestUrl, String responseString) throws Exception {
                    // Replies come one by one on the main thread.
                    if (pending.decrementAndGet() == 0) {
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
