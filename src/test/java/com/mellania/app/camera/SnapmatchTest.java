/*
 * Drives the snapmatch feature through the app's screens and checks the results on BackendServer.
 * Sending goes tapTopCard, watchSnap, back to HomeActivity, openSnapmatchCamera, then sendPhoto or
 * a recorded clip; receiving goes from the settings list into the viewer. Results are read back
 * with api calls (receivedByEmma uses Emma's own session) and credits through UserProfile. The
 * credit counts assume a fresh account: 7 on the first camera visit and one less per snapmatch.
 * spendCreditElsewhere lowers the count without the UI, so only a relaunch shows the new figure.
 */
package com.mellania.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.ImageProcessActivity;
import com.mellania.app.activity.ImageViewActivity;
import com.mellania.app.activity.MySnapmatchActivity;
import com.mellania.app.dialog.MatchSingleDialog;
import com.mellania.app.dialog.OutOfSnapmatchDialog;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.swipeCard.SwipeFlingAdapterView;
import com.mellania.backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * A snapmatch sent from the top card of the swipe screen, and received ones watched. On a new
 * account Emma's card comes first: she has sent a snapmatch and likes us.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapmatchTest extends CameraTestCase {

    /**
     * Emma's seeded id as a decimal string, the form sent as the "id" parameter; receivedByEmma
     * parses it back to an int for sessionFor.
     */
    private static String emma() {
        return Integer.toString(BackendServer.seedUserId("Emma"));
    }

    private void tapTopCard() {
        SwipeFlingAdapterView cards = (SwipeFlingAdapterView) view(R.id.swipeFlingAdapterView);
        // getSelectedView stays null until the top card is laid out, so tapping earlier would pass
        // null to tap.
        waitUntil("the cards", () -> cards.getSelectedView() != null);
        tap(cards.getSelectedView());
    }

    /** The snapmatch button; the first time through the intro's "try it". */
    private ImageProcessActivity openSnapmatchCamera() {
        click(R.id.frameLayout_message);
        click(R.id.linearLayout_try);
        ImageProcessActivity camera = waitFor(ImageProcessActivity.class);
        // Settling lets the camera screen finish opening before callers read textView_credit or
        // hand it a photo.
        settle();
        return camera;
    }

    /** Waits for the snap to load in the viewer, then lets its countdown run out. */
    private void watchSnap() {
        waitFor(ImageViewActivity.class);
        // The pause starts only once the loading frame is gone, so all 5500 ms go to the
        // countdown; the second test splits the same 5500 ms as 4000 + 1500 around its check of
        // the counter.
        waitUntil("the snap loaded", () -> view(R.id.frameLayout_loading).getVisibility() == View.GONE);
        pass(5500);
    }

    /** Takes a photo on the snapmatch camera, captions it and sends it. */
    private void sendPhoto(ImageProcessActivity camera) {
        // The photo() bytes go straight into onPictureTaken, as a capture would hand them.
        camera.onPictureTaken(photo());
        settle();
        type("Hi"); // the caption opens by itself
        click(R.id.imageView_send);
        // HomeActivity on top only means the camera closed; the backend may not have the snapmatch
        // yet, which is why callers poll with waitUntilEmmaReceived.
        waitFor(HomeActivity.class);
    }

    /** The snapmatches Emma has received, as the backend keeps them. */
    private static JSONArray receivedByEmma() throws JSONException {
        // Read with Emma's session rather than ours, so the list is what she received.
        return api(BackendServer.sessionFor(Integer.parseInt(emma())), "player/super_like_history").getJSONArray("deers");
    }

    private void waitUntilEmmaReceived() {
        // json(...) lets the JSONException-throwing read run inside the polling lambda; exactly
        // one entry is expected because the two tests that call this send her one each.
        waitUntil("Emma to receive it", () -> json(() -> receivedByEmma()).length() == 1);
    }

    @Test
    public void watchedSnapIsAnsweredWithASnapmatchThatMatches() throws Exception {
        signIn();
        tapTopCard();
        watchSnap();
        waitFor(HomeActivity.class);

        ImageProcessActivity camera = openSnapmatchCamera();
        assertEquals("7", text(R.id.textView_credit)); // 5 to start with, 2 for today
        // Before any photo is taken the preview button is hidden.
        assertEquals(View.GONE, view(R.id.bounceButton_preview).getVisibility());
        click(R.id.textView_done); // what a snapmatch is, shown once
        sendPhoto(camera);

        waitUntilEmmaReceived();
        JSONObject sent = receivedByEmma().getJSONObject(0);
        assertEquals("Alex", sent.getString("name"));
        // The test never chooses a duration, so 5 is the seconds value the camera sends by itself.
        assertEquals(5, sent.getJSONObject("snap").getInt("second"));
        waitUntil("the match", () -> fragment(MatchSingleDialog.class) != null);
        // 7 - 1 = 6: the locally stored count drops by the one credit spent once it is refreshed
        // after the send.
        waitUntil("the credits refreshed", () -> UserProfile.getCredits(app) == 6);
    }

    @Test
    public void receivedSnapCountsDownThenIsLikedBackAndDeleted() throws Exception {
        signIn();
        click(R.id.frameLayout_settings);
        click(R.id.linearLayout_deers);
        waitFor(MySnapmatchActivity.class);
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        // A new account starts with exactly one received snapmatch, Emma's.
        waitUntil("Emma's snapmatch listed", () -> list.getChildCount() == 1);
        settle();

        click(R.id.relativeLayout_watch);
        waitFor(ImageViewActivity.class);
        waitUntil("the snap loaded", () -> view(R.id.frameLayout_loading).getVisibility() == View.GONE);
        // 4000 ms into the countdown the viewer is still on top and its counter reads at most 1;
        // the further 1500 ms ends it and the viewer closes back to the list.
        pass(4000);
        assertTrue(top() instanceof ImageViewActivity);
        assertTrue(Integer.parseInt(text(R.id.textView)) <= 1);
        pass(1500);
        waitFor(MySnapmatchActivity.class);
        // Watching to the end marks the snapmatch read on the server.
        assertEquals(1, api(me(), "player/super_like_history").getJSONArray("deers").getJSONObject(0).getInt("is_read"));

        settle();
        click(R.id.relativeLayout_match); // like back: she likes us, so a chat opens
        waitUntil("the chat with Emma", () -> json(() -> api(me(), "chat/roster").getJSONArray("rosters")).toString().contains("\"name\":\"Emma\""));
        // the like's reply reloads the list through the client that deletes: let it arrive first
        long replied = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < replied) pass(20);

        click(R.id.imageView_delete);
        waitUntil("the list empty", () -> view(R.id.linearLayout_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.linearLayout_content).getVisibility());
        // Deleting also removes it from the server's list, not only from the screen.
        assertEquals(0, api(me(), "player/super_like_history").getJSONArray("deers").length());
    }

    /** Spends a credit on a snapmatch to Kevin, as from another phone of the same account. */
    private void spendCreditElsewhere() throws Exception {
        // The request's "image" parameter takes a File, so the photo bytes are first written into
        // the cache directory.
        File picture = new File(app.getCacheDir(), "elsewhere.png");
        Files.write(picture.toPath(), photo());
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "0");
        params.put("image", picture);
        // A one-element array lets the anonymous listener set a flag that the polling lambda can
        // read.
        boolean[] done = new boolean[1];
        // The snapmatch goes straight through HttpClient to Kevin's snapmatch URL with type "0",
        // without any screen.
        new HttpClient(app).put(app.getString(R.string.server_url) + "player/" + BackendServer.seedUserId("Kevin")
                + "/snapmatch", params, new HttpTaskListener() {
            @Override
            public void onHttpSuccess(String url, String response) {
                done[0] = true;
            }

            @Override
            public void onHttpFail(String url) {
                throw new AssertionError("snapmatch to Kevin failed");
            }
        });
        waitUntil("the credit spent", () -> done[0]);
    }

    @Test
    public void cameraShowsTheCreditsLeftAndWithoutCreditsStaysShut() throws Exception {
        signIn();
        api(me(), "player/read_snapmatch", "id", emma(), "type", "0");
        // Five spent of the 7 a fresh account has leaves 2, the figure the camera must show after
        // the relaunch.
        for (int i = 0; i < 5; i++) spendCreditElsewhere();
        // the app comes back later: two credits left
        top().finish();
        // Finishing the top activity and waiting for an empty stack closes the app, so launchApp
        // starts it again with the count left after the five sends.
        waitUntil("the app closed", () -> stack.isEmpty());
        launchApp();
        waitFor(HomeActivity.class);
        settle();

        ImageProcessActivity camera = openSnapmatchCamera();
        assertEquals("2", text(R.id.textView_credit));
        click(R.id.textView_done);
        sendPhoto(camera);
        // 2 - 1 = 1 after the first send.
        waitUntil("the credits refreshed", () -> UserProfile.getCredits(app) == 1);
        pass(6000); // the card leaves after its "sent" animation

        // This time the camera opens straight away, with no intro to try and no tip to close, as
        // both showed earlier in this test.
        click(R.id.frameLayout_message);
        camera = waitFor(ImageProcessActivity.class);
        settle();
        assertEquals("1", text(R.id.textView_credit));
        sendPhoto(camera);
        // 1 - 1 = 0.
        waitUntil("the credits refreshed", () -> UserProfile.getCredits(app) == 0);

        // With no credits the button shows OutOfSnapmatchDialog over HomeActivity instead of
        // opening the camera.
        click(R.id.frameLayout_message);
        assertNotNull(fragment(OutOfSnapmatchDialog.class));
        assertTrue(top() instanceof HomeActivity);
    }

    /**
     * Same path as the first test, but the camera records a clip instead of taking a photo.
     */
    @Test
    public void clipGoesToTheCardAsAVideoSnapmatch() throws Exception {
        signIn();
        tapTopCard();
        watchSnap();
        waitFor(HomeActivity.class);
        ImageProcessActivity camera = openSnapmatchCamera();
        click(R.id.textView_done);
        recordClip();
        camera.onVideoRecorded();
        settle();
        type("Hi Emma");
        click(R.id.imageView_send);
        waitFor(HomeActivity.class);

        waitUntilEmmaReceived();
        JSONObject sent = receivedByEmma().getJSONObject(0);
        // snapmatch_type 1 marks the clip, where spendCreditElsewhere sends type "0" with a photo.
        assertEquals(1, sent.getInt("snapmatch_type"));
        assertNotNull(sent.getJSONObject("video").getJSONObject("video").getString("url"));
        // ffprobe reads the stored video at its URL and prints one "codec_type,width,height" line
        // per stream; a 360 by 640 video stream must be among them.
        String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0",
                sent.getJSONObject("video").getString("url"));
        // The ffprobe output is the failure message, so a mismatch shows what was found.
        assertTrue(streams, streams.contains("video,360,640"));
    }
}
