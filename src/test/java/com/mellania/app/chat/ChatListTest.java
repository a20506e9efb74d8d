/*
 * Tests the chats page on HomeActivity: each test creates chats through api calls, including
 * messages posted as the other side, opens the page and finds rows by name with row(list, name).
 * Checks look at both the rows and the server: hasTextIn compares a row's message line exactly,
 * and lastType polls the newest entry of a chat's history. The editor tests follow the chats
 * picked in SendToActivity, or named in a result handed to chatFragment(), to the type of message
 * each chat receives.
 */
package com.mellania.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.ImageProcessActivity;
import com.mellania.app.activity.SendToActivity;
import com.mellania.app.util.SystemUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The chats page: roster, new-match strip, search, opening a chat, one photo to several chats. */
public class ChatListTest extends ChatTestCase {

    @Test
    public void chatsPageListsChatsOpensOneAndSendsAPhotoToSeveral() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        String chloe = chatWith("Chloe");
        nextSecond();
        api(as("Mia"), "chat/" + mia + "/post", "type", "0", "message", "hi there", "checksum", "c1");
        View page = openChats();

        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        // One row per chatWith call.
        assertEquals(2, list.getChildCount());
        View miaRow = row(list, "Mia");
        assertTrue(hasTextIn(miaRow, "hi there"));
        // A chat with no message yet shows its match date as MM/dd, formatted from seconds
        // (milliseconds / 1000).
        assertTrue(hasTextIn(row(list, "Chloe"), "Matched on " + SystemUtil.formatDate(System.currentTimeMillis() / 1000, "MM/dd")));
        // Mia's unread message shows the indicator on her row.
        assertEquals(View.VISIBLE, miaRow.findViewById(R.id.imageView_indicator).getVisibility());
        // Mia has written, so only Chloe is a new match
        assertEquals("1", ((TextView) page.findViewById(R.id.textView_expire_count)).getText().toString());

        // a row opens the chat; coming back reloads the list, now read
        click(miaRow);
        waitFor(ChatRoomActivity.class);
        pressBack();
        waitFor(HomeActivity.class);
        waitUntil("the list reloaded", () -> row(list, "Mia").findViewById(R.id.imageView_indicator).getVisibility() == View.GONE);

        // the camera: first a tip, then the editor; the photo goes to the chats picked in SendTo
        click(R.id.floatingActionButton);
        // The first press shows a tip inside HomeActivity rather than a new screen; it is tapped
        // away through llContent's grandparent, and only the second press opens the editor.
        assertNotNull(top().findViewById(R.id.llContent));
        assertTrue(top() instanceof HomeActivity);
        click((View) top().findViewById(R.id.llContent).getParent().getParent());
        click(R.id.floatingActionButton);
        ImageProcessActivity editor = waitFor(ImageProcessActivity.class);
        File photo = picture("gallery.jpg");
        editor.onPictureChosen(photo.getAbsolutePath());
        // Send is pressed only once the image has a drawable and a width above zero, that is, once
        // it is laid out with the photo.
        waitUntil("the photo on the drawing screen", () -> findView(R.id.linearLayout_friend) != null
                && ((ImageView) findView(R.id.imageView)).getDrawable() != null && findView(R.id.imageView).getWidth() > 0);
        click(R.id.imageView_send);
        SendToActivity sendTo = waitFor(SendToActivity.class);
        RecyclerView targets = (RecyclerView) sendTo.findViewById(R.id.recyclerView);
        // Both chats are offered as targets.
        waitUntil("the chats to pick", () -> targets.getChildCount() == 2);
        click(row(targets, "Mia"));
        click(row(targets, "Chloe"));
        click(R.id.textView_send);
        waitFor(HomeActivity.class);
        // One send puts a type 3 message at the top of each picked chat's history.
        waitUntil("the photo in both chats", () -> lastType(mia) == 3 && lastType(chloe) == 3);
    }

    @Test
    public void newMatchStripHoldsUntouchedMatchesAndShowsAgainWhenOneArrives() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        // group/invite forms our own group; its chat is the row named "Mia & Jason" checked below.
        api(me, "group/invite", "users", "1000000000001,1000000000006");
        nextSecond();
        api(as("Mia"), "chat/" + mia + "/post", "type", "0", "message", "hi", "checksum", "c1");
        View page = openChats();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        // Mia's chat and our group's chat.
        waitUntil("both chats", () -> list.getChildCount() == 2);
        // Mia has written and our own group's chat is no match: the strip is hidden
        assertEquals(View.GONE, page.findViewById(R.id.linearLayout_expiring).getVisibility());
        assertTrue(hasTextIn(row(list, "Mia & Jason"), "Group formed on " + SystemUtil.formatDate(System.currentTimeMillis() / 1000, "MM/dd")));

        // a new match, then a message arriving live reloads the page
        chatWith("Jason");
        // Jason, just matched, has no message, so he is what the strip should take once Mia's live
        // message reloads the page.
        api(as("Mia"), "chat/" + mia + "/post", "type", "0", "message", "again", "checksum", "c2");
        waitUntil("Mia's new message", () -> hasTextIn(row(list, "Mia"), "again"));
        RecyclerView strip = (RecyclerView) page.findViewById(R.id.recyclerView_expiring);
        waitUntil("Jason in the strip", () -> strip.getChildCount() == 1 && shows(strip, "Jason"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearLayout_expiring).getVisibility());
        // The count matches the strip: one untouched match.
        assertEquals("1", ((TextView) page.findViewById(R.id.textView_expire_count)).getText().toString());
    }

    @Test
    public void searchKeepsChatsWhoseNameHoldsTheTextAndSaysWhenNoneDoes() throws Exception {
        signIn();
        chatWith("Mia");
        chatWith("Chloe");
        View page = openChats();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        EditText search = (EditText) page.findViewById(R.id.editText);
        TextView noResult = (TextView) page.findViewById(R.id.textView_filter_empty);
        waitUntil("both chats", () -> list.getChildCount() == 2);

        // Matching ignores case: "CHL" keeps Chloe.
        search.setText("CHL");
        waitUntil("only Chloe", () -> list.getChildCount() == 1 && shows(list, "Chloe"));
        assertEquals(View.GONE, noResult.getVisibility());
        search.setText("zz");
        waitUntil("no chat", () -> list.getChildCount() == 0 && noResult.getVisibility() == View.VISIBLE);
        // With no match the list is empty and the message quotes the search text.
        assertEquals("No chats match \"zz\"", noResult.getText().toString());
        search.setText("");
        // Clearing the text brings every chat back and hides the message.
        waitUntil("both again", () -> list.getChildCount() == 2 && noResult.getVisibility() == View.GONE);
    }

    @Test
    public void expiryRingShowsTheShareOfTheFortyEightHoursGone() {
        // Times are in seconds.
        long now = System.currentTimeMillis() / 1000;
        // calExpirePercent gives the share of 48 hours passed since the given time: 24 h gives 50
        // and 48 h gives 100.
        assertEquals(50, SystemUtil.calExpirePercent(now - 24 * 3600));
        // 60 s is 60 / 172800, about 0.03 %, yet the result is 1, so a minute-old chat does not
        // read 0.
        assertEquals(1, SystemUtil.calExpirePercent(now - 60));
        assertEquals(100, SystemUtil.calExpirePercent(now - 48 * 3600));
        // The indicator colour changes between 23 and 25 hours: the theme colour before, the
        // notification colour after.
        assertEquals(ContextCompat.getColor(app, R.color.theme), SystemUtil.getExpireIndicatorColor(app, now - 23 * 3600));
        assertEquals(ContextCompat.getColor(app, R.color.button_background_notification), SystemUtil.getExpireIndicatorColor(app, now - 25 * 3600));
    }

    @Test
    public void aVideoFromTheEditorGoesToEveryPickedChatAndIsThenDeleted() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        String chloe = chatWith("Chloe");
        openChats();
        // The file's bytes are all zero; only its delivery to both chats and its deletion are
        // checked.
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[2048]);
        Intent result = new Intent();
        result.putExtra("EXTRAS_PHOTO_TYPE", 6);
        result.putExtra("EXTRAS_FILE_PATH", video.getAbsolutePath());
        // The chat ids go in as one bracketed, comma-separated string.
        result.putExtra("EXTRAS_CHATROOM", "[" + mia + ", " + chloe + "]");
        // The result reaches the chat fragment directly, without opening the editor.
        chatFragment().onActivityResult(192, Activity.RESULT_OK, result);
        waitUntil("the video in both chats", () -> lastType(mia) == 6 && lastType(chloe) == 6);
        waitUntil("the file deleted", () -> !video.exists());
    }

    private int lastType(String chatroom) {
        // Page 1 of history lists the newest message first; an empty history gives -1, so the
        // polling waits keep going rather than failing.
        JSONObject last = json(() -> api(me, "chat/" + chatroom + "/history", "page", "1").getJSONArray("history")).optJSONObject(0);
        return last == null ? -1 : json(() -> last.getInt("type"));
    }

    private static boolean hasTextIn(View row, String text) {
        // An exact match: a message line that only contains the text does not count.
        return ((TextView) row.findViewById(R.id.textView_message)).getText().toString().equals(text);
    }
}
