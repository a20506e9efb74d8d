/*
 * Tests a single chat room against BackendServer. The other side posts through api as that user;
 * our messages go through the room's UI or, for photos and videos, through ImageProcessActivity.
 * history and roster then read the server, with page 1 of history listing the newest message
 * first, and the room's adapter also puts the newest at position 0. Some cases skip screens:
 * breakIce launches the room with a roster whose created_at it has changed, the screenshot test
 * answers MediaStore queries with its own cursor, and editor results are handed back with
 * setResult and finish.
 */
package com.mellania.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.ChatRoomSettingsSingleActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.ImageProcessActivity;
import com.mellania.app.activity.ImageViewActivity;
import com.mellania.app.activity.ProfileDeerActivity;
import com.mellania.app.activity.VideoActivity;
import com.mellania.app.adapter.recyclerview.ChatroomAdapter;
import com.mellania.app.dialog.ChatroomTutorDialog;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.ImageUtil;
import com.mellania.backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;

/** A chat room: text both ways, a photo, mute and unmatch, and the rules under them. */
public class ChatRoomTest extends ChatTestCase {

    @Test
    public void twoPeopleChatSendAPhotoMuteAndUnmatch() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        View page = openChats();
        click(row((RecyclerView) page.findViewById(R.id.recyclerView), "Mia"));
        ChatRoomActivity room = waitFor(ChatRoomActivity.class);
        RecyclerView messages = (RecyclerView) room.findViewById(R.id.recyclerView);
        // Sending is tried only once the send button is enabled.
        waitUntil("send enabled", () -> room.findViewById(R.id.textView_send).isEnabled());

        ((EditText) room.findViewById(R.id.editText)).setText("hello Mia");
        click(R.id.textView_send);
        // Our text is the chat's only message on the server.
        waitUntil("the text on the server", () -> history(mia).length() == 1);
        assertEquals("hello Mia", history(mia).getJSONObject(0).getString("message"));
        api(as("Mia"), "chat/" + mia + "/post", "type", "0", "message", "hi Alex!", "checksum", "m1");
        // Mia's post reaches the open room without any action from us.
        waitUntil("Mia's reply", () -> shows(messages, "hi Alex!"));

        // a photo from the camera
        click(R.id.imageView_camera);
        ImageProcessActivity editor = waitFor(ImageProcessActivity.class);
        // The bytes of a file on disk go into onPictureTaken as a capture would hand them.
        editor.onPictureTaken(Files.readAllBytes(picture("shot.jpg").toPath()));
        waitUntil("the photo on the drawing screen", () -> findView(R.id.imageView_send) != null
                && ((ImageView) findView(R.id.imageView)).getDrawable() != null && findView(R.id.imageView).getWidth() > 0);
        click(R.id.imageView_send);
        waitFor(ChatRoomActivity.class);
        // Type 2 is the newest message once the photo is up.
        waitUntil("the photo on the server", () -> history(mia).optJSONObject(0).optInt("type") == 2);
        // After the upload the app's output image directory is empty, so the photo file has been
        // deleted.
        waitUntil("the sent photo's file deleted", () -> ImageUtil.getOutputImagePath(app).list().length == 0);
        // Position 0 is the newest row; its info line shows once the photo counts as sent.
        waitUntil("the photo row sent", () -> messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearLayout_info).getVisibility() == View.VISIBLE);

        // mute for two hours, then unmatch
        click(R.id.imageView_menu);
        ChatRoomSettingsSingleActivity settings = waitFor(ChatRoomSettingsSingleActivity.class);
        TextView status = (TextView) settings.findViewById(R.id.textView_status);
        assertEquals("On", status.getText().toString());
        click(R.id.linearLayout_notifications);
        click(R.id.frameLayout_noti_2h);
        // The label changes at once; the server's notification flag is polled next.
        assertTrue(status.getText().toString().startsWith("Muted until "));
        waitUntil("the mute on the server", () -> roster().optJSONObject(0).optInt("notification") == 1);
        click(R.id.linearLayout_unmatch);
        click(android.R.id.button1);
        waitFor(HomeActivity.class);
        // Unmatching leaves no chat in the roster.
        assertEquals(0, roster().length());
    }

    @Test
    public void aFailedSendShowsRetryAndTheRetryDeliversIt() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        ChatRoomActivity room = openRoom("Mia");
        RecyclerView messages = (RecyclerView) room.findViewById(R.id.recyclerView);
        api(me, "logout"); // the server now refuses our posts
        ((EditText) room.findViewById(R.id.editText)).setText("are you there?");
        click(R.id.textView_send);
        // The post fails, so the row keeps the text and shows the retry icon.
        waitUntil("the retry icon", () -> row(messages, "are you there?").findViewById(R.id.imageView_retry).getVisibility() == View.VISIBLE);

        signIn();
        click(row(messages, "are you there?").findViewById(R.id.imageView_retry));
        // Read from Mia's side: the retry delivered the text once.
        waitUntil("the text on the server", () -> history(as("Mia"), mia).length() == 1);
        assertEquals("are you there?", history(as("Mia"), mia).getJSONObject(0).getString("message"));
        // The retry icon hides after the delivery.
        assertEquals(View.GONE, row(messages, "are you there?").findViewById(R.id.imageView_retry).getVisibility());
    }

    @Test
    public void historyComesInPagesOfThirtyAndOlderOnesLoadAtTheTop() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        String token = as("Mia");
        // 35 posts as Mia, with m1 the oldest and m35 the newest.
        for (int i = 1; i <= 35; i++) {
            api(token, "chat/" + mia + "/post", "type", "0", "message", "m" + i, "checksum", "c" + i);
        }
        ChatRoomActivity room = openRoom("Mia");
        RecyclerView messages = (RecyclerView) room.findViewById(R.id.recyclerView);
        ChatroomAdapter adapter = (ChatroomAdapter) messages.getAdapter();
        // The first page is 31 items, 30 messages and one more item, and hasMore is true.
        waitUntil("the first page", () -> adapter.getItemCount() == 31);
        assertTrue(adapter.hasMore());

        messages.scrollToPosition(30);
        // Scrolling to the last item, position 30, loads the remaining 5: the count becomes
        // exactly 35, the extra item no longer counted, and hasMore is false.
        waitUntil("the older page", () -> adapter.getItemCount() == 35);
        assertFalse(adapter.hasMore());
        messages.scrollToPosition(34);
        // Position 34 is the oldest message, m1.
        waitUntil("the oldest message", () -> shows(messages, "m1"));
    }

    @Test
    public void theHeaderCountsTheHoursLeftAndTheMinutesInTheLastHour() throws Exception {
        signIn();
        chatWith("Mia");
        JSONObject roster = api(me, "chat/roster").getJSONArray("rosters").getJSONObject(0);
        long now = System.currentTimeMillis() / 1000;
        // now - 12000 s is 3 h 20 min ago, leaving 44 h 40 min of 48, shown as 45 hours.
        assertEquals("Say hello and break the ice! This chat ends in 45 hours.", breakIce(roster, now - 12000));
        // 47 h 30 min ago leaves 30 minutes, so the last hour is counted in minutes.
        assertEquals("Say hello and break the ice! This chat ends in 30 minutes.", breakIce(roster, now - 47 * 3600 - 1800));
    }

    @Test
    public void aScreenshotOfTheChatTellsTheOtherSide() throws Exception {
        // The cursor has the columns of a MediaStore image row: id, path, display name and time
        // added.
        MatrixCursor images = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "date_added"});
        // Every MediaStore query returns this cursor, whatever it asks for; the other provider
        // methods do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return images; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        signIn();
        String mia = chatWith("Mia");
        ChatRoomActivity room = openRoom("Mia");
        // The row is added after the room is open, with date_added set to now in seconds, and
        // notifyChange on the external images URI tells observers of it.
        images.addRow(new Object[]{7, "/sdcard/Pictures/Screenshots/Screenshot_1.png", "Screenshot_1.png", System.currentTimeMillis() / 1000});
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        RecyclerView messages = (RecyclerView) room.findViewById(R.id.recyclerView);
        // The room shows the notice and posts it to the server as a type 1 message.
        waitUntil("the notice in the chat", () -> shows(messages, "You took a screenshot of the chat"));
        assertEquals(1, history(me, mia).getJSONObject(0).getInt("type"));
    }

    @Test
    public void theOtherSideDismissingOurGroupClosesItsChatButNotAnotherAndUnmatchingClosesThatOne() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        api(me, "group/invite", "users", "1000000000001,1000000000006");
        openRoom("Mia & Jason");
        // The other member dismissing our group while its room is open closes that room.
        api(as("Jason"), "group/dismiss");
        waitFor(HomeActivity.class);

        api(me, "group/invite", "users", "1000000000001,1000000000006");
        // GroupProfile.json is given content so that its emptying can show the dismiss was
        // handled.
        FileUtil.writeToFile(app, "{}", "GroupProfile.json");
        openRoom("Mia");
        api(as("Jason"), "group/dismiss");
        // Dismissing the group empties the file while Mia's room is open.
        waitUntil("the dismiss heard", () -> FileUtil.readFileAsString(app, "GroupProfile.json").isEmpty());
        idle();
        // Mia's room is not the group's, so it stays open.
        assertTrue(top() instanceof ChatRoomActivity);
        api(as("Mia"), "chat/" + mia + "/unmatch");
        // Mia unmatching closes her room.
        waitFor(HomeActivity.class);
    }

    @Test
    public void theChatTutorialShowsOnTheFirstChatOnlyAndClosesFromItsLastPage() throws Exception {
        signIn();
        chatWith("Mia");
        chatWith("Chloe");
        ChatRoomActivity room = openRoom("Mia");
        // On the first chat opened, the tutorial is the room's first fragment.
        ChatroomTutorDialog tutor = (ChatroomTutorDialog) room.getSupportFragmentManager().getFragments().get(0);
        // It cannot be cancelled and hides done until its last page.
        assertFalse(tutor.isCancelable());
        assertEquals(View.GONE, findView(R.id.textView_done).getVisibility());
        ((ViewPager) findView(R.id.verticalViewPager)).setCurrentItem(2);
        // After moving to page index 2, the last, the tutorial becomes cancelable.
        idle();
        assertTrue(tutor.isCancelable());
        click(R.id.textView_done);
        // Done dismisses it.
        assertNull(tutor.getDialog());
        pressBack();
        ChatRoomActivity second = openRoom("Chloe");
        // The second chat opened shows no tutorial.
        assertTrue(second.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void theOtherSidesSnapOpensFullScreenAndThenShowsAsOpened() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        String token = as("Mia");
        api(token, "chat/" + mia + "/post", "type", "0", "message", "look", "checksum", "c1");
        // A one-second photo of type 2, 40 by 30, uploaded as Mia after her text.
        upload(token, "chat/" + mia + "/post", picture("snap.jpg"), "type", "2", "second", "1", "width", "40", "height", "30", "checksum", "c2");
        ChatRoomActivity room = openRoom("Mia");
        RecyclerView messages = (RecyclerView) room.findViewById(R.id.recyclerView);
        waitUntil("both messages", () -> messages.getChildCount() >= 2);

        // long press copies a text, the avatar opens the profile
        row(messages, "look").performLongClick();
        // A long press puts the text on the clipboard.
        assertEquals("look", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        click(row(messages, "look").findViewById(R.id.imageView));
        assertEquals(Integer.toString(BackendServer.seedUserId("Mia")), waitFor(ProfileDeerActivity.class).getIntent().getStringExtra("EXTRAS_USER_ID"));
        pressBack();
        waitFor(ChatRoomActivity.class);

        // The row view is kept from before the next message arrives, while the snap is at position
        // 0 with its view label showing.
        View snap = messages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, snap.findViewById(R.id.linearLayout_view).getVisibility());
        // a new message above moves the snap's row down before it is tapped
        api(token, "chat/" + mia + "/post", "type", "0", "message", "open it", "checksum", "c3");
        waitUntil("the new message", () -> shows(messages, "open it"));
        // Clicking the kept view after its row moved to position 1 still opens the snap.
        click(snap.findViewById(R.id.frameLayout));
        waitFor(ImageViewActivity.class);
        waitFor(ChatRoomActivity.class); // the one-second snap closes itself
        // The snap row, now at position 1, shows it was opened, with one reader listed.
        waitUntil("the snap opened", () -> messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearLayout_opened).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewGroup) messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearLayout_read)).getChildCount());
        // On the server the snap, second newest behind "open it", lists us as its reader.
        assertEquals(myId, history(token, mia).getJSONObject(1).getJSONArray("read").getJSONObject(0).getString("id"));
    }

    @Test
    public void videosGoUpWithTheirFileDeletedAndTheOtherSidesOpenInThePlayer() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        File clip = new File(app.getCacheDir(), "mia.mp4");
        Files.write(clip.toPath(), new byte[1024]);
        // Mia's video, 1024 zero bytes, uploaded as type 6.
        upload(as("Mia"), "chat/" + mia + "/post", clip, "type", "6", "checksum", "v1");
        ChatRoomActivity room = openRoom("Mia");
        RecyclerView messages = (RecyclerView) room.findViewById(R.id.recyclerView);

        // a video from the editor, handed back as VideoEditFragment hands it
        click(R.id.imageView_camera);
        ImageProcessActivity editor = waitFor(ImageProcessActivity.class);
        File video = new File(app.getCacheDir(), "mine.mp4");
        Files.write(video.toPath(), new byte[4096]);
        // The editor hands back a type 6 result with the file path, and the room uploads that
        // file.
        editor.setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRAS_PHOTO_TYPE", 6).putExtra("EXTRAS_FILE_PATH", video.getAbsolutePath()));
        editor.finish();
        waitFor(ChatRoomActivity.class);
        // Two messages: ours, type 6, above Mia's.
        waitUntil("the video on the server", () -> history(mia).length() == 2 && history(mia).optJSONObject(0).optInt("type") == 6);
        // The server records the size of the file sent, 4096 bytes.
        assertEquals(4096, history(mia).getJSONObject(0).getJSONObject("video").getInt("size"));
        waitUntil("the video file deleted", () -> !video.exists());

        // Mia's video at position 1 opens in VideoActivity with the URL the server holds for it.
        click(messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frameLayout));
        VideoActivity player = waitFor(VideoActivity.class);
        assertEquals(history(mia).getJSONObject(1).getJSONObject("video").getJSONObject("video").getString("url"),
                player.getIntent().getStringExtra("EXTRAS_URL"));
    }

    @Test
    public void aRecycledRowOfOurUnsentPhotoKeepsNoEarlierPhoto() throws Exception {
        signIn();
        String mia = chatWith("Mia");
        // Our photo, type 3, is already on the server before the room opens.
        upload(me, "chat/" + mia + "/post", picture("sent.jpg"), "type", "3", "width", "40", "height", "30", "checksum", "g1");
        ChatRoomActivity room = openRoom("Mia");
        RecyclerView messages = (RecyclerView) room.findViewById(R.id.recyclerView);
        ChatroomAdapter adapter = (ChatroomAdapter) messages.getAdapter();
        waitUntil("the sent photo", () -> adapter.getItemCount() > 0);

        api(me, "logout"); // the next photo cannot go up: it stays without its snap
        click(R.id.imageView_camera);
        ImageProcessActivity editor = waitFor(ImageProcessActivity.class);
        // The editor result carries the path, width and height of the photo to send.
        editor.setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRAS_PHOTO_TYPE", 291)
                .putExtra("EXTRAS_FILE_PATH", picture("unsent.jpg").getAbsolutePath()).putExtra("EXTRAS_WIDTH", "40").putExtra("EXTRAS_HEIGHT", "30"));
        editor.finish();
        waitFor(ChatRoomActivity.class);
        waitUntil("the unsent photo with its retry", () -> messages.findViewHolderForAdapterPosition(0) != null
                && messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_retry).getVisibility() == View.VISIBLE);

        // the row that showed the sent photo is bound again to the unsent one, as a recycled row is
        RecyclerView.ViewHolder row = adapter.createViewHolder(messages, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        ImageView photo = (ImageView) row.itemView.findViewById(R.id.imageView_photo);
        waitUntil("the sent photo shown", () -> photo.getDrawable() != null);
        adapter.bindViewHolder(row, 0);
        // Rebound to the unsent row, the image keeps no drawable and no click listener from the
        // sent photo.
        assertNull(photo.getDrawable());
        assertFalse(photo.hasOnClickListeners());
    }

    private String breakIce(JSONObject roster, long createdAt) throws Exception {
        // created_at is overwritten in the roster JSON, which goes into the room as
        // EXTRAS_CHATROOM_INFO, so the header text depends only on that time.
        roster.put("created_at", createdAt);
        Intent intent = new Intent(app, ChatRoomActivity.class).putExtra("EXTRAS_CHATROOM_INFO", roster.toString());
        return ((TextView) launch(intent).findViewById(R.id.textView_break_ice)).getText().toString();
    }

    /**
     * History as seen by us.
     */
    private JSONArray history(String chatroom) {
        return history(me, chatroom);
    }

    private static JSONArray history(String token, String chatroom) {
        // Page 1 of the chat's history, newest first; json(...) lets it run inside polling
        // lambdas.
        return json(() -> api(token, "chat/" + chatroom + "/history", "page", "1").getJSONArray("history"));
    }

    private JSONArray roster() {
        // Our chat list as the server keeps it.
        return json(() -> api(me, "chat/roster").getJSONArray("rosters"));
    }
}
