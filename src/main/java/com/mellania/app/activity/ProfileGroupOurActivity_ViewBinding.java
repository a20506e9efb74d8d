/*
 * Connects two views of a ProfileGroupOurActivity to its click handlers and later detaches them.
 * The constructor finds the done text view and the filter image view in the source, keeps each one
 * in a field, and routes debounced clicks to onDoneClick and onCloseClick. unbind clears both
 * listeners and drops the target.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ProfileGroupOurActivity_ViewBinding<T extends ProfileGroupOurActivity> implements Unbinder {
  protected T target;

  private View view2131689655;

  private View view2131689683;

  public ProfileGroupOurActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.textView_done, "method 'onDoneClick'");
    view2131689655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_filter, "method 'onCloseClick'");
    view2131689683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means the bindings were already cleared, so a second unbind fails here before
    // it touches the view fields, which are already null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689655.setOnClickListener(null);
    view2131689655 = null;
    view2131689683.setOnClickListener(null);
    view2131689683 = null;

    this.target = null;
  }
}
