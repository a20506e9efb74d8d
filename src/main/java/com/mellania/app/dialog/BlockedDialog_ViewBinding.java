/*
 * Attaches a debounced click listener to the contact view of a BlockedDialog that calls
 * onContactClick. unbind removes the listener and releases both references.
 */
package com.mellania.app.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class BlockedDialog_ViewBinding<T extends BlockedDialog> implements Unbinder {
  protected T target;

  private View textViewContactView;

  public BlockedDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // If the layout lacks textView_contact, binding fails with an error that names onContactClick.
    view = finder.findRequiredView(source, R.id.textView_contact, "method 'onContactClick'");
    textViewContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    textViewContactView.setOnClickListener(null);
    textViewContactView = null;

    target = null;
  }
}
