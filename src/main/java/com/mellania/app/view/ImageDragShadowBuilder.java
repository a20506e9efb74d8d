/*
 * Draws a copy of a drawable as the drag shadow, in a square one third of the device width,
 * touched at its center.
 */
package com.mellania.app.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageDragShadowBuilder extends View.DragShadowBuilder {

  private Drawable shadow;

  private ImageDragShadowBuilder() {
  }

  /**
   * Throws NullPointerException for a null drawable. The copy from
   * getConstantState().newDrawable() has its own bounds, so sizing it leaves the source's bounds
   * alone. Example: width 1080 gives a 360 by 360 shadow touched at (180, 180).
   */
  public static View.DragShadowBuilder newInstance(int deviceWidth, Drawable drawable) {
    if (drawable == null) {
      throw new NullPointerException("Drawable from id is null");
    }
    ImageDragShadowBuilder imageDragShadowBuilder = new ImageDragShadowBuilder();
    imageDragShadowBuilder.shadow = drawable.getConstantState().newDrawable();
    imageDragShadowBuilder.shadow.setBounds(0, 0, deviceWidth / 3, deviceWidth / 3);
    return imageDragShadowBuilder;
  }

  @Override
  public void onDrawShadow(Canvas canvas) {
    shadow.draw(canvas);
  }

  @Override
  public void onProvideShadowMetrics (Point shadowSize, Point shadowTouchPoint) {
    // Size and touch point come from the square the drawable is drawn into, and the touch point
    // is its center.
    shadowSize.x = shadow.getBounds().width();
    shadowSize.y = shadow.getBounds().height();
    shadowTouchPoint.x = shadowSize.x / 2;
    shadowTouchPoint.y = shadowSize.y / 2;
  }
}
