package com.mellania.app.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

/**
 * Taps on both the number picker and its surrounding layout run the same
 * target.onNumberPickerClick handler.
 */
public class NumberPickerDialog_ViewBinding<T extends NumberPickerDialog> implements Unbinder {
  protected T target;

  private View numberPickerView;

  private View relativeLayoutView;

  public NumberPickerDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails here if the layout lacks this id; the quoted text names the method
    // that needs it.
    view = finder.findRequiredView(source, R.id.numberPicker, "method 'onNumberPickerClick'");
    numberPickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberPickerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout, "method 'onNumberPickerClick'");
    relativeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberPickerClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listener drops the view's hold on the anonymous listener that captures target.
    numberPickerView.setOnClickListener(null);
    numberPickerView = null;

    relativeLayoutView.setOnClickListener(null);
    relativeLayoutView = null;

    this.target = null;
  }
}
