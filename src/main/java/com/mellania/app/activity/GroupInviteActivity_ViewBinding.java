/*
 * Wires the back image to onBackClick and the invite text to onInviteClick through debouncing
 * click listeners. It keeps both views so that unbind can detach them.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

// Generated code from Butter Knife. Do not modify!
public class GroupInviteActivity_ViewBinding<T extends GroupInviteActivity> implements Unbinder {
  protected T target;

  private View view2131689605;

  private View view2131689634;

  public GroupInviteActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if either ID is missing from the layout, so the activity fails at
    // bind time instead of on a later click.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view2131689605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    // The local view variable is reused safely because each found view is stored in its own field
    // before the next lookup.
    view = finder.findRequiredView(source, R.id.textView_invite, "method 'onInviteClick'");
    view2131689634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call nulls target after detaching both listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689605.setOnClickListener(null);
    view2131689605 = null;
    view2131689634.setOnClickListener(null);
    view2131689634 = null;

    this.target = null;
  }
}
