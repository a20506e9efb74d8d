/*
 * Drives the own-profile and profile-edit screens under Robolectric, signed in through
 * SignedInTestCase, and checks the results against the saved MyProfile.json and the backend's own
 * profile. Each photo slot's view tag holds the id of the photo shown in it, so the tests follow
 * photos by reading tags. Photos come in through the gallery pick result, which is fed a PNG
 * written to disk, or through the Facebook photo picker. Reordering is done with drag events built
 * and dispatched by hand. Upload timing is held back by swapping the paused AsyncTask executor for
 * a list that the test runs later.
 */
package com.mellania.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.FbPhotoPickerActivity;
import com.mellania.app.activity.ProfileMeActivity;
import com.mellania.app.activity.ProfileMeEditActivity;
import com.mellania.app.dialog.LookingForDialog;
import com.mellania.app.util.UserProfile;
import com.mellania.app.view.ImageDragShadowBuilder;
import com.mellania.backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The own profile and its edit screen. */
public class OwnProfileTest extends SignedInTestCase {

    /**
     * Adds a gallery photo to slot 2 and a Facebook photo to slot 3, swaps slots 1 and 2, edits
     * the bio and looking-for, saves, and expects the saved avatar order to follow the slots.
     */
    @Test
    public void editAddsPhotosFromGalleryAndFacebookReordersAndSaves() throws Exception {
        signIn();
        // The signed-in user's first avatar id is taken before editing so it can be followed after
        // the swap.
        String first = myProfile().getJSONArray("avatars").getJSONObject(0).getString("id");
        launch(new Intent(app, ProfileMeActivity.class));
        click(R.id.textView_edit);
        ProfileMeEditActivity edit = waitFor(ProfileMeEditActivity.class);

        addFromGallery(edit, R.id.relativeLayout_avatar_2);
        String gallery = (String) view(R.id.relativeLayout_avatar_2).getTag();

        // Clicking an empty slot's image opens a chooser; its first option leads to
        // FbPhotoPickerActivity.
        click(view(R.id.relativeLayout_avatar_3).findViewById(R.id.imageView_profile));
        tap(R.id.frameLayout_noti_1);
        waitFor(FbPhotoPickerActivity.class);
        // The first album is chosen, then that album's first photo.
        clickFirstItem("the albums");
        clickFirstItem("the album's photos");
        waitFor(ProfileMeEditActivity.class);
        // The slot's tag is only set once the photo has arrived, so it is polled for rather than
        // read at once.
        waitUntil("the Facebook photo in slot 3", () -> view(R.id.relativeLayout_avatar_3).getTag() != null);
        String facebook = (String) view(R.id.relativeLayout_avatar_3).getTag();

        // Dropping slot 1 onto slot 2 swaps the two photos, as the next two asserts check.
        drag(view(R.id.relativeLayout_avatar_1), view(R.id.relativeLayout_avatar_2));
        assertEquals(gallery, view(R.id.relativeLayout_avatar_1).getTag());
        assertEquals(first, view(R.id.relativeLayout_avatar_2).getTag());

        ((TextView) view(R.id.editText_info)).setText("Tea and long walks");
        // The looking-for dialog's first suggestion fills its text field, which is read back to
        // compare with the saved profile.
        click(R.id.linearLayout_looking);
        clickFirstItem("the suggestions");
        String lookingFor = text(R.id.editText);
        // The first done is tapped, which waits until the dialog's view is attached. The second
        // done, clicked once the dialog is gone, saves the edit screen.
        tap(R.id.textView_done);
        click(R.id.textView_done);

        waitFor(ProfileMeActivity.class);
        waitUntil("the new bio on the profile", () -> "Tea and long walks".equals(text(R.id.textView_info)));
        assertEquals(lookingFor, myProfile().getString("looking_for"));
        // Saved order after the swap: slot 1 gallery, slot 2 the original first photo, slot 3
        // Facebook.
        assertEquals(List.of(gallery, first, facebook), avatarIds(myProfile()));
    }

    /**
     * With two photos, the first is deleted on the server and the screen is saved with slot 1
     * empty. The remaining photo must survive, and deleting that last one is refused.
     */
    @Test
    public void savingWithAnEmptyFirstSlotKeepsTheOtherPhotosAndTheLastCannotGo() throws Exception {
        signIn();
        ProfileMeEditActivity edit = (ProfileMeEditActivity) launch(new Intent(app, ProfileMeEditActivity.class));
        addFromGallery(edit, R.id.relativeLayout_avatar_2);
        String gallery = (String) view(R.id.relativeLayout_avatar_2).getTag();

        click(view(R.id.relativeLayout_avatar_1).findViewById(R.id.imageView_delete));
        // Two photos before (the seeded one and the gallery one), so one left means the delete
        // reached the server.
        waitUntil("the first photo deleted on the server", () -> avatarIds(serverProfile()).size() == 1);
        // Deleting the only remaining photo leaves slot 2's tag unchanged.
        click(view(R.id.relativeLayout_avatar_2).findViewById(R.id.imageView_delete));
        assertEquals(gallery, view(R.id.relativeLayout_avatar_2).getTag());

        ((TextView) view(R.id.editText_info)).setText("Second photo first");
        click(R.id.textView_done);
        waitUntil("the edit screen closed", () -> edit.isDestroyed());
        assertEquals("Second photo first", myProfile().getString("about"));
        // The one remaining photo is saved as the whole avatar list even though its slot was the
        // second.
        assertEquals(List.of(gallery), avatarIds(myProfile()));
    }

    /**
     * Starts an upload into slot 3, swaps slots 1 and 2 while it is held, then lets it finish. The
     * upload must end up as the third server avatar and in slot 3's tag.
     */
    @Test
    public void aPhotoStillUploadingLandsInItsSlotWhateverIsDraggedMeanwhile() throws Exception {
        signIn();
        ProfileMeEditActivity edit = (ProfileMeEditActivity) launch(new Intent(app, ProfileMeEditActivity.class));
        addFromGallery(edit, R.id.relativeLayout_avatar_2);
        String first = (String) view(R.id.relativeLayout_avatar_1).getTag();
        String gallery = (String) view(R.id.relativeLayout_avatar_2).getTag();
        List<Runnable> held = new ArrayList<>();
        // From here each AsyncTask handed to the executor is queued in held instead of run.
        ShadowPausedAsyncTask.overrideExecutor(held::add); // the next upload waits
        // pickFromGallery, not addFromGallery: waiting for the slot's tag would never end while
        // the upload is held.
        pickFromGallery(edit, R.id.relativeLayout_avatar_3);
        waitUntil("the upload under way", () -> !held.isEmpty());

        drag(view(R.id.relativeLayout_avatar_1), view(R.id.relativeLayout_avatar_2));
        for (Runnable task : held) task.run();
        // Both checks are needed: three server avatars means the upload finished, and the third id
        // equal to slot 3's tag means it went to the slot it was started from, not one shifted by
        // the swap.
        waitUntil("the uploaded photo in slot 3", () -> avatarIds(serverProfile()).size() == 3
                && avatarIds(serverProfile()).get(2).equals(view(R.id.relativeLayout_avatar_3).getTag()));
        assertEquals(gallery, view(R.id.relativeLayout_avatar_1).getTag());
        assertEquals(first, view(R.id.relativeLayout_avatar_2).getTag());
    }

    @Test
    public void dragShadowIsTheSquareThePhotoIsDrawnIn() {
        // For a width of 1080 the shadow is a 360-pixel square, a third of it, touched at its
        // centre, 180 by 180.
        View.DragShadowBuilder shadow = ImageDragShadowBuilder.newInstance(1080, new ColorDrawable(Color.RED));
        Point size = new Point();
        Point touch = new Point();
        shadow.onProvideShadowMetrics(size, touch);
        assertEquals(new Point(360, 360), size);
        assertEquals(new Point(180, 180), touch);
    }

    /**
     * Bio and looking-for text are cut at 300 and 200 characters, with counters showing the
     * characters left. The looking-for dialog, closed with back before its suggestions arrive,
     * must leave the edit screen standing when those suggestions then fail.
     */
    @Test
    public void bioAndLookingForStopAtTheirLimits() throws Exception {
        signIn();
        launch(new Intent(app, ProfileMeEditActivity.class));
        TextView bio = (TextView) view(R.id.editText_info);
        bio.setText("x".repeat(310));
        assertEquals(300, bio.length());
        // 310 characters are set, 300 are kept, and the counter of remaining characters reads 0.
        assertEquals("0", text(R.id.textView_info_count));

        List<Runnable> held = new ArrayList<>();
        // The suggestions request is queued in held so it cannot finish before the dialog is
        // closed.
        ShadowPausedAsyncTask.overrideExecutor(held::add); // the suggestions wait
        click(R.id.linearLayout_looking);
        waitUntil("the looking-for dialog", () -> findView(R.id.textView_word_count) != null);
        assertEquals("200", text(R.id.textView_word_count));
        TextView lookingFor = (TextView) view(R.id.editText);
        lookingFor.setText("y".repeat(250));
        assertEquals(200, lookingFor.length());
        assertEquals("0", text(R.id.textView_word_count));

        // closed with back before the suggestions come, which then fail
        fragment(LookingForDialog.class).getDialog().onBackPressed();
        // The dismissal is processed before the held requests run, so they complete against a
        // closed dialog.
        idle();
        // With the backend unreachable, the released suggestion requests fail.
        BackendServer.setReachable(false);
        for (Runnable task : held) task.run();
        idle();
        assertTrue(top() instanceof ProfileMeEditActivity);
    }

    /** Empty slot → "Gallery" → the picker hands back a picture → the resized copy is uploaded. */
    private void addFromGallery(Activity edit, int slot) throws Exception {
        pickFromGallery(edit, slot);
        // The tag appears only after the upload has finished and the slot shows the photo.
        waitUntil("the uploaded photo in its slot", () -> view(slot).getTag() != null);
    }

    private void pickFromGallery(Activity edit, int slot) throws Exception {
        // The chooser's second option is the gallery, which starts an ACTION_PICK activity for
        // result.
        click(view(slot).findViewById(R.id.imageView_profile));
        tap(R.id.frameLayout_noti_2);
        ShadowActivity.IntentForResult pick;
        // Other activities started for result are skipped until the pick intent is found.
        do {
            pick = shadowOf(edit).getNextStartedActivityForResult();
        } while (!Intent.ACTION_PICK.equals(pick.intent.getAction()));
        // An 800 by 1000 one-colour bitmap is written as a PNG into the app's external files
        // directory, to stand as the picked picture.
        Bitmap picture = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        File file = new File(app.getExternalFilesDir(null), "DCIM_0007.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick request is answered with RESULT_OK and the file's Uri, as a gallery would
        // return it.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private void clickFirstItem(String what) {
        // The list is looked for again on each poll, since it may belong to a screen or dialog
        // that has not opened yet.
        waitUntil(what, () -> findView(R.id.recyclerView) != null && ((RecyclerView) findView(R.id.recyclerView)).getChildCount() > 0);
        click(((RecyclerView) view(R.id.recyclerView)).getChildAt(0));
    }

    /** Long-presses a photo and moves the finger onto another slot, as the system delivers drags. */
    private void drag(View from, View to) {
        // the photos at the top of the scrolled page, as the user sees them
        ((View) view(R.id.relativeLayout_avatars).getParent().getParent()).scrollTo(0, 0);
        // Lets the scroll and layout settle so window locations below are current.
        idle();
        // The long press is what makes the screen start a drag; the events below only deliver it.
        from.performLongClick();
        // The events go started, two locations, drop and ended. The points array pairs the first
        // two with the source view and the rest with the target view.
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED};
        View[] points = {from, from, to, to, to};
        for (int i = 0; i < actions.length; i++) {
            int[] at = new int[2];
            points[i].getLocationInWindow(at);
            // Each event goes through the root view with the dragged view as local state, at the
            // centre of its point in window coordinates. For example, a 300-wide view at x 40
            // gives x 190.
            from.getRootView().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(actions[i]).setLocalState(from)
                    .setX(at[0] + points[i].getWidth() / 2f).setY(at[1] + points[i].getHeight() / 2f).build());
        }
        idle();
    }

    private JSONObject serverProfile() {
        // The backend's current profile for the signed-in user, looked up by the stored Facebook
        // id; used where the screen has not saved MyProfile.json yet.
        return json(() -> api(me(), "profile", "user_uid", UserProfile.getFbId(app)).getJSONObject("user"));
    }

    private static List<String> avatarIds(JSONObject user) {
        // A missing avatars array fails the assert; an entry without an id gives an empty string
        // in its place.
        JSONArray avatars = user.optJSONArray("avatars");
        assertNotNull(avatars);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < avatars.length(); i++) ids.add(avatars.optJSONObject(i).optString("id"));
        return ids;
    }
}
