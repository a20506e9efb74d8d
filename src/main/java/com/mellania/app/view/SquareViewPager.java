package com.mellania.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that is as tall as it is wide, and that reports a tap (a touch released without a
 * drag) to its OnViewPagerClickListener. Swipes page as usual and are not reported.
 */
public class SquareViewPager extends ViewPager {

    public interface OnViewPagerClickListener {
        void onViewPagerClick();
    }

    private OnViewPagerClickListener mListener;

    private GestureDetector mGestureDetector;

    public SquareViewPager(Context context) {
        this(context, null);
    }

    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A drag beyond the touch slop cancels the tap, so paging is never a click.
                if (mListener != null) {
                    mListener.onViewPagerClick();
                }
                return true;
            }
        });
    }

    public void setOnViewPagerClickListener(OnViewPagerClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watched here because the pages' children may consume the touch before the pager's own
        // onTouchEvent sees it.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is used for both sides, so the pages are measured square too.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
