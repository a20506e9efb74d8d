package com.mellania.app.camera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.app.AppTestCase;
import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.SendToActivity;
import com.mellania.app.util.MediaUtil;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * The device's part for the camera and snapmatch tests: signing in, the picture or clip the
 * camera would hand over (camera, GL and MediaCodec do not run here), touches, and a look at the
 * backend replacement's state through its REST paths.
 */
abstract class CameraTestCase extends AppTestCase {

    /** Signs in with the device's Facebook account (intro already seen) and waits for home. */
    protected HomeActivity signIn() {
        HomeActivity home = signInSeenIntro();
        settle();
        return home;
    }

    /** Lets a few frames pass, so a new screen is laid out. */
    protected void settle() {
        for (int i = 0; i < 10; i++) idle();
    }

    /** Lets time pass on the device's clock. */
    protected void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** What the camera hands over for a photo: a portrait picture as PNG bytes. */
    protected static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** What the recorder leaves for a video: a one-second clip with sound at the raw video path. */
    protected void recordClip() throws Exception {
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-f", "lavfi", "-i",
                "sine=frequency=440", "-t", "1", "-c:v", "mpeg4", "-c:a", "aac", MediaUtil.getRawVideoPath(app));
    }

    /** Runs a program (Debian's ffmpeg or ffprobe) and returns its output. */
    protected static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        if (process.waitFor() != 0) throw new AssertionError(output);
        return output;
    }

    /** A finger tap in the middle of the view, through its window. */
    protected void tap(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        drag(view.getRootView(), location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f,
                location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
    }

    /** A finger put down at one point of the window and lifted at another. */
    protected void drag(View root, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    /** Types a caption into the open text overlay and presses the keyboard's done key. */
    protected void type(String text) {
        EditText editText = (EditText) view(R.id.editText);
        editText.setText(text);
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** On "Send to": ticks the chat of that name and sends. */
    protected void sendTo(String name) {
        waitFor(SendToActivity.class);
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        waitUntil("the chats listed", () -> list.getChildCount() > 0);
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.textView_name)).getText().toString().equals(name)) {
                click(list.getChildAt(i));
                break;
            }
        }
        click(R.id.textView_send);
    }
}
