/*
 * Runs a full-screen capture-and-edit flow by swapping fragments in R.id.frameLayout. It starts on
 * a CameraFragment. A taken or chosen picture replaces that with a DrawingFragment tagged
 * "DrawingFragment", and a recorded video replaces it with a VideoEditFragment tagged
 * "VideoEditFragment". An emoji picked from the fragment tagged "EmojiconsFragment" is handed to
 * whichever editing fragment exists. onBackPressed unwinds these screens: it closes the camera
 * filter or the activity, removes the emoji picker, or returns to a fresh camera unless
 * isProcessingVideo is set.
 */
package com.mellania.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.fragment.camera.CameraFragment;
import com.mellania.app.fragment.camera.DrawingFragment;
import com.mellania.app.fragment.camera.VideoEditFragment;

public class ImageProcessActivity extends SnapmatchActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{
    public static final String EXTRAS_HEIGHT = "EXTRAS_HEIGHT";
    public static final String EXTRAS_WIDTH = "EXTRAS_WIDTH";
    public static final String EXTRAS_CHATROOM = "EXTRAS_CHATROOM";
    public static final String EXTRAS_SNAPMATCH = "EXTRAS_SNAPMATCH";
    public static final String EXTRAS_SECOND = "EXTRAS_SECOND";
    public static final String EXTRAS_PHOTO_TYPE = "EXTRAS_PHOTO_TYPE";
    public static final String EXTRAS_FILE_PATH = "EXTRAS_FILE_PATH";
    public static final int REQUEST_IMAGE = 192;
    /**
     * Read by onBackPressed: while it is true, back on an editing screen does nothing; onCreate
     * resets it to false.
     */
    public boolean isProcessingVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title removal and fullscreen flags are set before any content is added, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        // A recreated activity keeps the screen that the fragment manager restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, CameraFragment.newInstance()).commit();
        }
        isProcessingVideo = false;
    }

    @Override
    public void onBackPressed() {
        // The checks run in order: camera screen, then open emoji picker, then editing screen.
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof CameraFragment) {
            CameraFragment cameraFragment = CameraFragment.class.cast(getSupportFragmentManager().findFragmentById(R.id.frameLayout));
            // A true result means back was used to close the filter, so the activity stays open.
            if (!cameraFragment.hideFilterIfShown()) {
                super.onBackPressed();
            }
        } else if (getSupportFragmentManager().findFragmentByTag("EmojiconsFragment") != null){
            // Back with the picker open removes only the picker and keeps the editing screen.
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("EmojiconsFragment")).commit();
        } else {
            if (isProcessingVideo) {
                // could not do anything
            } else {
                // Returning from an editor swaps in a new CameraFragment and discards the editor,
                // since no back stack is used here.
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, CameraFragment.newInstance()).commit();
            }
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The picker closes on each pick, and the emoji goes to whichever editing fragment is
        // found by tag; if neither exists, the emoji is dropped.
        EmojiconsFragment emojiconsFragment = EmojiconsFragment.class.cast(getSupportFragmentManager().findFragmentByTag("EmojiconsFragment"));
        if (emojiconsFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(emojiconsFragment).commit();
        }

        DrawingFragment drawingFragment = DrawingFragment.class.cast(getSupportFragmentManager().findFragmentByTag("DrawingFragment"));
        if (drawingFragment != null) {
            drawingFragment.addEmoji(emojicon);
        }

        VideoEditFragment videoEditFragment = VideoEditFragment.class.cast(getSupportFragmentManager().findFragmentByTag("VideoEditFragment"));
        if (videoEditFragment != null) {
            videoEditFragment.addEmoji(emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
    }

    /**
     * Posts the swap to the UI thread, so this may be called from another thread;
     * commitAllowingStateLoss keeps it from throwing if the state was already saved.
     */
    public void onPictureTaken(final byte[] picture) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, DrawingFragment.newInstance(picture), "DrawingFragment").commitAllowingStateLoss();
            }
        });
    }

    /**
     * Same as onPictureTaken, except that the drawing screen gets the path of the chosen picture.
     */
    public void onPictureChosen(final String picturePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, DrawingFragment.newInstance(picturePath), "DrawingFragment").commitAllowingStateLoss();
            }
        });
    }

    /**
     * Unlike the picture callbacks, this commits on the calling thread without posting to the UI
     * thread.
     */
    public void onVideoRecorded() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, VideoEditFragment.newInstance(), "VideoEditFragment").commitAllowingStateLoss();
    }
}
