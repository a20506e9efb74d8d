/*
 * Wires the activity's back image to onBackClick through a debouncing click listener. It keeps the
 * view so that unbind can later detach the listener.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

// Generated code from Butter Knife. Do not modify!
public class FbPhotoPickerActivity_ViewBinding<T extends FbPhotoPickerActivity> implements Unbinder {
  protected T target;

  private View view2131689605;

  public FbPhotoPickerActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no imageView_back, so the listener is never set
    // on null.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view2131689605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind may run only once, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689605.setOnClickListener(null);
    view2131689605 = null;

    this.target = null;
  }
}
