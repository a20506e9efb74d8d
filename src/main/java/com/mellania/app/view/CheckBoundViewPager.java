/*
 * Adds to a square view pager a report of a horizontal swipe past the first or last page. The
 * press X is recorded when a touch begins and compared with the release X while the pager sits on
 * an edge page.
 */
package com.mellania.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CheckBoundViewPager extends SquareViewPager {

  /**
   * X of the last ACTION_DOWN in px, captured in onInterceptTouchEvent, which sees each down even
   * when a child takes the touch.
   */
  private float           mStartDragX;

  private OnSwipeOutListener mListener;
  private static final float DRAG_DISTANCE = 100f;

  public interface OnSwipeOutListener {
    void onSwipeOutAtStart();
    void onSwipeOutAtEnd();
  }

  public CheckBoundViewPager(Context context) {
    this(context, null);
  }

  public CheckBoundViewPager(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }


  public void setOnSwipeOutListener(OnSwipeOutListener listener) {
    mListener = listener;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        mStartDragX = motionEvent.getX();
        break;
    }
    return super.onInterceptTouchEvent(motionEvent);
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    // An adapter and a listener must be set, since neither is null-checked. On middle pages the
    // start is zeroed.
    if (getCurrentItem() != 0 && getCurrentItem() != getAdapter().getCount() - 1) {
      mStartDragX = 0;
    } else {
      int action  = motionEvent.getAction();
      float x     = motionEvent.getX();
      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
          // Example: on page 0, down at x 40 and up at x 180 give 140 > 100, so the start callback
          // fires. A single page counts as both edges, and the start test goes first.
          if (getCurrentItem() == 0 && x - mStartDragX > DRAG_DISTANCE) {
            mListener.onSwipeOutAtStart();
          } else if (getCurrentItem() == getAdapter().getCount() - 1 && mStartDragX - x > DRAG_DISTANCE) {
            mListener.onSwipeOutAtEnd();
          }
          break;
      }
    }
    return super.onTouchEvent(motionEvent);
  }
}
