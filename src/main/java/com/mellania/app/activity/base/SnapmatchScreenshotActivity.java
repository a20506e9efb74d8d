/*
 * Watches for screenshots only while the activity is in the foreground and reports them to its own
 * OnScreenshotTakenListener implementation. The observer is created in onCreate, started in
 * onResume and stopped in onPause, so onCreate must run before either.
 */
package com.mellania.app.activity.base;

import android.os.Bundle;

import com.mellania.app.util.ScreenshotListener.OnScreenshotTakenListener;
import com.mellania.app.util.ScreenshotListener.ScreenshotObserver;

public abstract class SnapmatchScreenshotActivity
        extends SnapmatchActivity
        implements OnScreenshotTakenListener
{
    /** Screenshot observer. */
    private ScreenshotObserver mScreenshotObserver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initialize screenshot observer
        mScreenshotObserver = new ScreenshotObserver(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // start observer
        mScreenshotObserver.start();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // stop observer
        mScreenshotObserver.stop();
    }
}
