/*
 * Wires the done view of a PreferenceActivity to its onDoneClick when constructed, and undoes that
 * in unbind. The view reference is kept so unbind can detach the listener.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class PreferenceActivity_ViewBinding<T extends PreferenceActivity> implements Unbinder {
  protected T target;

  private View view2131689655;

  public PreferenceActivity_ViewBinding(final T target, Finder finder, Object source) {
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
  }

  @Override
  public void unbind() {
    // A second unbind stops here because the first one cleared target. The listener is detached
    // before the references are dropped, so the view no longer calls into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689655.setOnClickListener(null);
    view2131689655 = null;

    this.target = null;
  }
}
