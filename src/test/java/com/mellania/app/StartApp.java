package com.mellania.app;

import android.content.res.Resources;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
        System.out.println("start: " + screenshot(new File(dir, "00-start.png")) + " shows " + top().getLocalClassName());
        int step = 1;
        for (String name : System.getProperty("clicks", "").split(",")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            if (id == 0 || findView(id) == null) throw new Resources.NotFoundException("no view " + name + " on screen");
            click(id);
            settle();
            File png = new File(dir, String.format("%02d-%s.png", step++, name));
            System.out.println("start: " + screenshot(png) + " shows " + top().getLocalClassName());
        }
    }

    /** About two seconds of the app running, with the device's location fixes. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            deliverLocation();
            idle();
            Thread.sleep(20);
        }
    }
}
