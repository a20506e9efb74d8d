package com.mellania.app.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mellania.app.AppTestCase;
import com.mellania.app.R;
import com.mellania.app.view.swipeCard.SwipeFlingAdapterView;

/** Signs in from the start and reaches the single swipe screen; finds cards, dialogs and popups there. */
public abstract class SwipeScreenTestCase extends AppTestCase {

    /** Signs in with the device's Facebook account (the intro already seen) and waits for the first card. */
    protected void signInToCards() {
        signInSeenIntro();
        waitUntil("the first card", () -> topCard() != null);
    }

    /** The name on the top card, null while no card is shown. */
    protected String topCard() {
        View stack = top() == null ? null : top().findViewById(R.id.swipeFlingAdapterView);
        View card = stack == null ? null : ((SwipeFlingAdapterView) stack).getSelectedView();
        return card == null ? null : ((TextView) card.findViewById(R.id.textView_name)).getText().toString();
    }

    protected View topCardView() {
        return ((SwipeFlingAdapterView) view(R.id.swipeFlingAdapterView)).getSelectedView();
    }

    /** Drags the top card by dx pixels (0: a tap) and lets go. */
    protected void drag(float dx) {
        View card = topCardView();
        long time = SystemClock.uptimeMillis();
        float x = card.getWidth() / 2f;
        float y = card.getHeight() / 3f;
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            card.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** A view in the popup (EasyDialog) shown over the screen, or null. */
    protected View popup(int id) {
        View content = findView(R.id.llContent);
        return content == null ? null : content.findViewById(id);
    }
}
