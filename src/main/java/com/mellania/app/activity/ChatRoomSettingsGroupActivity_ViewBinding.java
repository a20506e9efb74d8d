/*
 * Wires four clickable views of the group settings screen to ChatRoomSettingsGroupActivity's
 * handlers. Unlike the chat room binding, it sets no fields on the target, so unbind only has to
 * detach listeners and drop its own references. Each view is stored in a field so it can be found
 * again in unbind, and unbind must run exactly once.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatRoomSettingsGroupActivity_ViewBinding<T extends ChatRoomSettingsGroupActivity> implements Unbinder {
  protected T target;

  private View view2131689605;

  private View view2131689627;

  private View view2131689630;

  private View view2131689629;

  public ChatRoomSettingsGroupActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup is required, so the layout must contain all four views, including whichever of
    // leave or dismiss the activity later hides.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view2131689605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_notifications, "method 'onNotificationsClick'");
    view2131689627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_leave, "method 'onLeaveClick'");
    view2131689630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeaveClick();
      }
    });
    // The dismiss row gets a click listener even in the member layout, where the activity sets it
    // to GONE, so it cannot be tapped there.
    view = finder.findRequiredView(source, R.id.linearLayout_dismiss, "method 'onDismissClick'");
    view2131689629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismissClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind is rejected here because the view fields were nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689605.setOnClickListener(null);
    view2131689605 = null;
    view2131689627.setOnClickListener(null);
    view2131689627 = null;
    view2131689630.setOnClickListener(null);
    view2131689630 = null;
    view2131689629.setOnClickListener(null);
    view2131689629 = null;

    this.target = null;
  }
}
