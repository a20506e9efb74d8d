package com.mellania.app.chat;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mellania.app.AppTestCase;
import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.fragment.ChatFragment;
import com.mellania.backend.BackendServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Chat tests start signed in (a session stored as LoginActivity stores it, the intro already seen)
 * and act as the other side through the backend's REST API.
 */
public abstract class ChatTestCase extends AppTestCase {

    /** Our session token and user id. */
    protected String me;
    protected String myId;

    /** Signs the device's Facebook account in through the backend and stores the session. */
    protected void signIn() throws Exception {
        JSONObject login = signInThroughBackend();
        me = login.getString("token");
        myId = login.getString("user");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_KEY_LOOKING_FOR_DONE", true).apply();
    }

    /** A single chat with a seed user, as chat/match makes it; returns the chatroom id. */
    protected String chatWith(String firstName) throws Exception {
        return api(me, "chat/match", "id", Integer.toString(BackendServer.seedUserId(firstName))).getString("chatroom");
    }

    /** Opens the app on its chats page and returns the page's view once its list is loaded. */
    protected View openChats() {
        launchApp();
        HomeActivity home = waitFor(HomeActivity.class);
        home.showPagerItem(2);
        waitUntil("the chat list", () -> chats() != null && chats().findViewById(R.id.frameLayout_loading).getVisibility() == View.GONE
                && ((RecyclerView) chats().findViewById(R.id.recyclerView)).getChildCount() > 0);
        return chats();
    }

    /** Opens a chat from the chats page, once it can send. */
    protected ChatRoomActivity openRoom(String name) {
        View page = stack.isEmpty() ? openChats() : chats();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        waitUntil("the chat with " + name, () -> shows(list, name));
        click(row(list, name));
        ChatRoomActivity room = waitFor(ChatRoomActivity.class);
        waitUntil("the chat connected", () -> room.findViewById(R.id.textView_send).isEnabled());
        return room;
    }

    /** The chats page's view. */
    protected View chats() {
        return chatFragment() == null ? null : chatFragment().getView();
    }

    protected ChatFragment chatFragment() {
        for (Fragment fragment : ((HomeActivity) stack.get(0).get()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment) return (ChatFragment) fragment;
        }
        return null;
    }

    /** Waits for the clock's next second, so what follows is not in the same second as what went before. */
    protected static void nextSecond() throws InterruptedException {
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(10);
    }

    /** A session token to act as a seed user. */
    protected static String as(String firstName) {
        return BackendServer.sessionFor(BackendServer.seedUserId(firstName));
    }

    /** PUTs a multipart form with one image file, as the app uploads photos. */
    protected static JSONObject upload(String token, String path, File image, String... params) throws Exception {
        return request("api/" + path, token, image, params);
    }

    /** A small JPEG in the app's cache, as the camera or the gallery would hand it over. */
    protected File picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The row of a list that shows the given text. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row showing " + text);
    }

    protected static boolean shows(RecyclerView list, String text) {
        return hasText(list, text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
