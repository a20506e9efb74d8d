package com.mellania.app;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: starts the backend replacement and the app from its
 * manifest's launcher activity, writes target/start/00-start.png of the screen it shows, then
 * clicks each view id given in -Dclicks (comma separated) and writes a PNG after each.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        File dir = new File("target/start");
        launchApp();
        settle();
        System.out.println("start: " + shot(new File(dir, "00-start.png")) + " shows " + top().getLocalClassName());
        int step = 1;
        for (String name : System.getProperty("clicks", "").split(",")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            if (id == 0 || findView(id) == null) throw new Resources.NotFoundException("no view " + name + " on screen");
            click(id);
            settle();
            File png = new File(dir, String.format("%02d-%s.png", step++, name));
            System.out.println("start: " + shot(png) + " shows " + top().getLocalClassName());
        }
    }

    /** A PNG of the screen: the top activity's window and, dimmed over it, the dialogs it shows, centred. */
    private File shot(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (top() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog == null || !dialog.isShowing()) continue;
                View window = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Two seconds of the app running, with the device's location fixes: two seconds of the main
     * looper's clock (the app's delayed work, such as Picasso delivering loaded images, follows it)
     * and at least two seconds of real time for its background work, however slow each step is.
     */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        for (int step = 0; step < 100 || System.currentTimeMillis() < end; step++) {
            deliverLocation();
            idle();
            Thread.sleep(20);
        }
    }
}
