/*
 * Moves this text view vertically with the finger and treats a short, nearly still touch as a
 * click.
 */
package com.mellania.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Calendar;

public class DrawingTextView extends TextView {

  /**
   * Offset from the finger's raw Y to the view's Y at press, kept while moving. Example: view Y
   * 300 and finger raw Y 500 give -200, so moving the finger to 650 puts the view at 450.
   */
  private float dY;
  private long startClickTime;

  private static final int MAX_CLICK_DURATION = 200;
  private static final int MAX_CLICK_DISTANCE = 15;

  public DrawingTextView(Context context) {
    super(context, null, 0);
  }

  public DrawingTextView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet, 0);
  }

  public DrawingTextView(Context context, AttributeSet attributeSet, int defaultStyle) {
    super(context, attributeSet, defaultStyle);
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    boolean handled;
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Raw screen Y is used because the view itself moves, which would shift its local
        // coordinates.
        dY = getY() - motionEvent.getRawY();
        startClickTime = System.currentTimeMillis();
        // Returning true on the down is what brings the following move and up events here.
        handled = true;
        break;
      case MotionEvent.ACTION_MOVE:
        handled = true;
        animate().y(motionEvent.getRawY() + dY).setDuration(0).start();
        break;
      case MotionEvent.ACTION_UP:
        float yDifference = getY() - motionEvent.getRawY();
        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
        // yDifference minus dY is minus the finger's travel. A tap needs under 200 ms and under 15
        // px of travel.
        if (clickDuration < MAX_CLICK_DURATION && Math.abs(yDifference- dY) < MAX_CLICK_DISTANCE) {
          handled = true;
          performClick();
        } else {
          handled = super.onTouchEvent(motionEvent);
        }
        break;
      default:
        handled = super.onTouchEvent(motionEvent);
    }
    return handled;
  }
}
