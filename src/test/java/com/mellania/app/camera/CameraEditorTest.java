/*
 * Drives the camera screen opened from the chat list, handing ImageProcessActivity the synthetic
 * photo and clip from CameraTestCase through onPictureTaken and onVideoRecorded in place of a real
 * camera. Each test first calls openCamera, which also opens a chat with Mia and keeps its
 * chatroom in mChatroom. sentMessage later polls that chat's history on the backend replacement.
 * Edits are made through clicks, typed captions and touch drags. Results are checked on screen, in
 * toasts, in saved files probed with ffprobe, and in the message the backend received, whose media
 * is downloaded back.
 */
package com.mellania.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.ImageProcessActivity;
import com.mellania.app.util.MediaUtil;
import com.mellania.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The camera and its editors, reached from the chat list's camera button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraEditorTest extends CameraTestCase {

    /**
     * Chatroom of the chat with Mia, set by openCamera and read by sentMessage, so openCamera must
     * run first.
     */
    private String mChatroom;

    /** Signs in, with a chat with Mia already there, and opens the camera from the chat list. */
    private ImageProcessActivity openCamera() throws Exception {
        signIn();
        // Creates the match with the seeded user Mia through the backend, so that a chat is there
        // to be ticked on "Send to".
        mChatroom = api(me(), "chat/match", "id", Integer.toString(BackendServer.seedUserId("Mia"))).getString("chatroom");
        click(R.id.imageView_chat);
        click(R.id.floatingActionButton); // the first time, a tip about the camera
        // The second tap opens the camera itself, and settle then lets its screen lay out.
        click(R.id.floatingActionButton);
        ImageProcessActivity camera = waitFor(ImageProcessActivity.class);
        settle();
        return camera;
    }

    private void pickSeconds(int seconds) {
        // Opens the seconds picker, whose value is then set on the NumberPicker directly rather
        // than by scrolling it.
        click(R.id.imageView_time);
        ((NumberPicker) view(R.id.numberPicker)).setValue(seconds);
        click(R.id.imageButton); // Done
    }

    private void addSticker(int index) {
        // Opens the sticker panel, then taps the sticker at the given index in the emojicon
        // library's row.
        click(R.id.bounceButton_emoji);
        click(((ViewGroup) view(com.rockerhieu.emojicon.R.id.emojicons_row)).getChildAt(index));
    }

    /** The newest message of the chat with Mia, once there is one. */
    private JSONObject sentMessage() {
        // A one-element array, so the lambda can hand out the message it found.
        JSONObject[] message = new JSONObject[1];
        waitUntil("a message in the chat", () -> {
            // optJSONObject(0) gives null while the history is empty, which keeps the wait going.
            message[0] = json(() -> api(me(), "chat/" + mChatroom + "/history").getJSONArray("history")).optJSONObject(0);
            return message[0] != null;
        });
        return message[0];
    }

    private static byte[] download(String url) throws Exception {
        // Reads the whole body of a media URL that the backend returned.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void photoIsEditedAndSentToTheTickedChat() throws Exception {
        ImageProcessActivity camera = openCamera();
        // photo() is a 360×640 picture filled with rgb(40, 120, 200), handed over as if the camera
        // had taken it.
        camera.onPictureTaken(photo());
        settle();
        addSticker(0);
        click(R.id.imageView_text);
        type("Hello Mia");
        // Three seconds are chosen, and the label must show them before sending.
        pickSeconds(3);
        assertEquals("3", text(R.id.textView_time));

        View editor = view(R.id.relativeLayout);
        // The editor's laid-out size, which the sent picture must match.
        int width = editor.getWidth(), height = editor.getHeight();
        click(R.id.imageView_send);
        sendTo("Mia");

        JSONObject message = sentMessage();
        // The message type and the snap's seconds are checked as the backend stored them.
        assertEquals(2, message.getInt("type"));
        assertEquals(3, message.getJSONObject("snap").getInt("second"));
        // what went is the editor's picture, sticker and caption in its middle
        byte[] jpeg = download(message.getJSONObject("snap").getString("url"));
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(width, sent.getWidth());
        assertEquals(height, sent.getHeight());
        int middle = sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2);
        // The middle pixel must differ from the photo's blue 200 and green 120 by more than 60 in
        // all, so something must be drawn over it; a bare background pixel gives 0 + 0 and fails.
        assertTrue(Math.abs(Color.blue(middle) - 200) + Math.abs(Color.green(middle) - 120) > 60);
    }

    @Test
    public void secondsAreKeptAndAPictureFromTheGalleryGoesWithout() throws Exception {
        ImageProcessActivity camera = openCamera();
        camera.onPictureTaken(photo());
        settle();
        // Eight seconds are set before the screen is recreated, and they must survive it.
        pickSeconds(8);
        // turned while editing: the editor, not a fresh camera, comes back
        camera = (ImageProcessActivity) recreateTop();
        settle();
        // Saves the edited photo, then closes the editor back to the camera.
        click(R.id.imageView_save);
        click(R.id.bounceButon_close);

        // back on the camera, the gallery button shows the photo just saved (portrait, not the icon)
        ImageView preview = (ImageView) view(R.id.imageView_preview);
        // The gallery button must show a bitmap taller than it is wide, as the saved 360×640 photo
        // is, rather than its icon.
        waitUntil("the saved photo on the gallery button", () -> preview.getDrawable() instanceof BitmapDrawable
                && preview.getDrawable().getIntrinsicHeight() > preview.getDrawable().getIntrinsicWidth());
        camera.onPictureTaken(photo());
        settle();
        // A fresh photo still shows 8, so the chosen seconds outlast both the recreation and the
        // new picture.
        assertEquals("8", text(R.id.textView_time));
        click(R.id.bounceButon_close);

        // the gallery: the system picker hands back a picture
        File picked = new File(app.getCacheDir(), "picked.png");
        // The picked file holds the same synthetic photo.
        Files.write(picked.toPath(), photo());
        click(R.id.bounceButton_preview);
        // Delivers the picker's result to the camera as if the system picker had returned this
        // file's URI.
        shadowOf(camera).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil("the picked picture in the editor", () -> findView(R.id.imageView_time) != null
                && ((ImageView) view(R.id.imageView)).getDrawable() != null);
        // A gallery picture gets no timer and no stickers, so both buttons are hidden.
        assertEquals(View.GONE, view(R.id.imageView_time).getVisibility());
        assertEquals(View.GONE, view(R.id.bounceButton_emoji).getVisibility());

        click(R.id.imageView_send);
        sendTo("Mia");
        JSONObject message = sentMessage();
        assertEquals(3, message.getInt("type"));
        // A picture from the gallery goes with 0 seconds.
        assertEquals(0, message.getJSONObject("snap").getInt("second"));
    }

    @Test
    public void chosenFilterIsKeptForTheNextCamera() throws Exception {
        openCamera();
        click(R.id.imageView_filter);
        // Chooses the food category, whose list has 8 filters.
        click(R.id.radioButton_food);
        RecyclerView filters = (RecyclerView) view(R.id.recyclerView);
        settle();
        assertEquals(8, filters.getAdapter().getItemCount());
        // Picks the third filter in the list.
        click(filters.getChildAt(2));
        pressBack(); // closes the filter list first
        assertTrue(top() instanceof ImageProcessActivity);
        // The second back leaves the camera for home.
        pressBack();
        waitFor(HomeActivity.class);

        click(R.id.floatingActionButton);
        waitFor(ImageProcessActivity.class);
        settle();
        // The reopened camera shows the food category again.
        assertTrue(((RadioButton) view(R.id.radioButton_food)).isChecked());
        RecyclerView again = (RecyclerView) view(R.id.recyclerView);
        assertEquals(8, again.getAdapter().getItemCount());
        // Only the picked filter's name may be drawn in the theme colour, and every other shown
        // name must not be.
        int theme = ContextCompat.getColor(app, R.color.theme);
        for (int i = 0; i < again.getChildCount(); i++) {
            TextView name = (TextView) again.getChildAt(i).findViewById(R.id.textView);
            assertEquals("filter " + i + " marked", i == 2, name.getCurrentTextColor() == theme);
        }
    }

    @Test
    public void clipIsMergedSavedMutedAndSentWithSound() throws Exception {
        ImageProcessActivity camera = openCamera();
        // Leaves a one-second 320×240 clip with a 440 Hz tone at the raw video path, as the
        // recorder would.
        recordClip();
        camera.onVideoRecorded();
        settle();
        click(R.id.imageView_text);
        type("Hi");
        click(R.id.imageView_sound); // mute
        click(R.id.imageView_save);
        // Saving runs ffmpeg in the background, so the wait needs both the activity's flag cleared
        // and the progress overlay gone.
        waitUntil("ffmpeg to finish", () -> !camera.isProcessingVideo
                && view(R.id.frameLayout_progress).getVisibility() != View.VISIBLE);
        // Exactly one file must be in the movies folder after one save.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, saved.length);
        // ffprobe prints one CSV line per stream: codec type, width and height.
        String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", saved[0].getPath());
        // The saved clip is 360×640 although the recorded one was 320×240, and it has no audio
        // stream because sound was muted.
        assertTrue(streams, streams.contains("video,360,640"));
        assertFalse(streams, streams.contains("audio"));

        click(R.id.imageView_sound); // sound on again
        click(R.id.imageView_send);
        sendTo("Mia");
        JSONObject message = sentMessage();
        assertEquals(6, message.getInt("type"));
        // The sent clip, probed straight from its URL, must carry both video and audio now that
        // sound is on again.
        String sent = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                message.getJSONObject("video").getString("url"));
        assertTrue(sent, sent.contains("video") && sent.contains("audio"));
    }

    @Test
    public void aClipThatCannotBeMadeIsToldOf() throws Exception {
        ImageProcessActivity camera = openCamera();
        // A raw file that is not a video makes the merge fail.
        Files.write(new File(MediaUtil.getRawVideoPath(app)).toPath(), "not a video".getBytes("UTF-8"));
        camera.onVideoRecorded();
        settle();
        String failed = app.getString(R.string.activity_camera_video_failed);
        click(R.id.imageView_save);
        // Waits for the failure toast and for processing to end.
        waitUntil("the failure told", () -> failed.equals(ShadowToast.getTextOfLatestToast()) && !camera.isProcessingVideo);

        // a second save while the first still runs cannot start: that is told too
        recordClip();
        // This save starts a real job from a valid clip.
        click(R.id.imageView_save);
        // A second save during that job must add exactly one toast, with the same failure text.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.imageView_save);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // Waits for the running job, so it ends before the test does.
        waitUntil("ffmpeg to finish", () -> !camera.isProcessingVideo);
    }

    @Test
    public void stickerDroppedOnTheBinIsRemoved() throws Exception {
        ImageProcessActivity camera = openCamera();
        camera.onPictureTaken(photo());
        settle();
        // Adds two stickers, so that the child count shows whether a dropped one went.
        addSticker(0);
        addSticker(1);
        ViewGroup picture = (ViewGroup) view(R.id.relativeLayout);
        int count = picture.getChildCount();
        // The emoji button serves as the bin while a sticker is dragged, and its screen position
        // is the drop target.
        View bin = view(R.id.bounceButton_emoji);
        int[] to = new int[2];
        bin.getLocationOnScreen(to);

        View sticker = picture.getChildAt(count - 2); // the caption stays the last child
        int[] from = new int[2];
        sticker.getLocationOnScreen(from);
        // dropped beside the bin it stays, on the bin it goes
        drag(picture.getRootView(), from[0] + 10, from[1] + 10, from[0] + 40, from[1] - 60);
        assertEquals(count, picture.getChildCount());
        // The sticker has moved, so its position is read again before the second drag.
        sticker.getLocationOnScreen(from);
        // Dropping on the bin's centre must remove this sticker from the picture.
        drag(picture.getRootView(), from[0] + 10, from[1] + 10, to[0] + bin.getWidth() / 2f, to[1] + bin.getHeight() / 2f);
        assertEquals(count - 1, picture.getChildCount());
        assertEquals(-1, picture.indexOfChild(sticker));
    }
}
