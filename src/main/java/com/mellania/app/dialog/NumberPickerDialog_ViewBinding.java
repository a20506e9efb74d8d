/*
 * Wires the picker dialog's tap handler to two views and later detaches it. The constructor looks
 * up both views in source, stores them and sets debouncing listeners on them. unbind clears those
 * listeners and the stored references, and must run at most once, since the cleared target makes a
 * second call throw.
 */
package com.mellania.app.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

/**
 * Taps on both the done button and the layout around the picker run the same
 * target.onNumberPickerClick handler.
 */
public class NumberPickerDialog_ViewBinding<T extends NumberPickerDialog> implements Unbinder {
  protected T target;

  private View linearLayoutView;

  private View imageButtonView;

  public NumberPickerDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming "onNumberPickerClick" when the id is absent
    // from source, so the layout must contain both ids.
    view = finder.findRequiredView(source, R.id.linearLayout, "method 'onNumberPickerClick'");
    linearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberPickerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton, "method 'onNumberPickerClick'");
    imageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberPickerClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    linearLayoutView.setOnClickListener(null);
    linearLayoutView = null;

    imageButtonView.setOnClickListener(null);
    imageButtonView = null;

    this.target = null;
  }
}
