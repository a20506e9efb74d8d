package com.mellania.app.view.swipeCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.app.R;

/**
 * The swipecards card stack, with one change to item clicks: instead of the top card's adapter
 * item, the click listener receives the index (0, 1 or 2) of the member photo that was tapped on
 * a group card (imageView_profile_1..3), or 0 when the tap is elsewhere or the card has no such
 * photos. The position passed is the top card's, 0. Everything else (fling callbacks with the
 * adapter item, scroll progress, the top card listener) is the library's.
 */
public class SwipeFlingAdapterView extends com.lorentzos.flingswipe.SwipeFlingAdapterView {

    private static final int[] MEMBER_PHOTO_IDS = {
            R.id.imageView_profile_1, R.id.imageView_profile_2, R.id.imageView_profile_3};

    /** Screen position of the last touch-down, used to find the tapped photo. */
    private float mDownRawX;
    private float mDownRawY;

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen here before the top card's own touch listener takes the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownRawX = ev.getRawX();
            mDownRawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        if (onItemClickListener == null) {
            super.setOnItemClickListener((OnItemClickListener) null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                onItemClickListener.onItemClicked(itemPosition, getTappedMemberSlot());
            }
        });
    }

    /**
     * @return index of the member photo on the top card under the last touch-down, 0 if none
     */
    private Integer getTappedMemberSlot() {
        View card = getSelectedView();
        if (card != null) {
            int[] location = new int[2];
            for (int i = 0; i < MEMBER_PHOTO_IDS.length; i++) {
                View photo = card.findViewById(MEMBER_PHOTO_IDS[i]);
                if (photo == null || !photo.isShown()) {
                    continue;
                }
                photo.getLocationOnScreen(location);
                if (mDownRawX >= location[0] && mDownRawX < location[0] + photo.getWidth()
                        && mDownRawY >= location[1] && mDownRawY < location[1] + photo.getHeight()) {
                    return i;
                }
            }
        }
        return 0;
    }
}
