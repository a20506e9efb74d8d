/*
 * Finds the required Done view and sends its debounced clicks to onDoneClick, passing the clicked
 * view along; unbind clears that listener and drops both references.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class MySnapmatchActivity_ViewBinding<T extends MySnapmatchActivity> implements Unbinder {
  protected T target;

  private View viewDone;

  public MySnapmatchActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // ButterKnife fails here if the layout has no textView_done, naming onDoneClick in the
    // message.
    view = finder.findRequiredView(source, R.id.textView_done, "method 'onDoneClick'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewDone.setOnClickListener(null);
    viewDone = null;

    target = null;
  }
}
