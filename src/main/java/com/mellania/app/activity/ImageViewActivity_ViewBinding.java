/*
 * Wires ImageViewActivity's close button to onCloseClick through a debouncing listener, and undoes
 * that on unbind.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ImageViewActivity_ViewBinding<T extends ImageViewActivity> implements Unbinder {
  protected T target;

  /**
   * The close button is kept so unbind can detach its listener.
   */
  private View view2131689637;

  public ImageViewActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the close button.
    view = finder.findRequiredView(source, R.id.bounceButton_close, "method 'onCloseClick'");
    view2131689637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled at the end, so a second unbind throws here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689637.setOnClickListener(null);
    view2131689637 = null;

    this.target = null;
  }
}
