/*
 * Wires five clickable rows of the one-to-one settings screen to ChatRoomSettingsSingleActivity's
 * handlers through ButterKnife's debouncing click listener. No view fields are set on the target.
 * Each looked-up view is kept in a private field only so that unbind can clear its listener. The
 * constructor must succeed in finding all five views, and unbind may be called only once per
 * binding.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatRoomSettingsSingleActivity_ViewBinding<T extends ChatRoomSettingsSingleActivity> implements Unbinder {
  protected T target;

  private View view2131689605;

  private View view2131689627;

  private View view2131689631;

  private View view2131689606;

  private View view2131689632;

  public ChatRoomSettingsSingleActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView needs every view to be present in the layout. The description string names
    // the handler that depends on it.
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
    // This view's field is declared and nulled in a different order from the lookup order, but
    // each field still holds only its own view.
    view = finder.findRequiredView(source, R.id.linearLayout_profile, "method 'onProfileClick'");
    view2131689606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_unmatch, "method 'onUnmatchClick'");
    view2131689631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnmatchClick();
      }
    });
    // The report row passes no view to the activity. The activity works out the person id itself
    // from its intent.
    view = finder.findRequiredView(source, R.id.linearLayout_report, "method 'onReportClick'");
    view2131689632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call is rejected here rather than failing on the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Listeners are cleared before the references are dropped, so the views stop calling back into
    // the target after unbind.
    view2131689605.setOnClickListener(null);
    view2131689605 = null;
    view2131689627.setOnClickListener(null);
    view2131689627 = null;
    view2131689631.setOnClickListener(null);
    view2131689631 = null;
    view2131689606.setOnClickListener(null);
    view2131689606 = null;
    view2131689632.setOnClickListener(null);
    view2131689632 = null;

    this.target = null;
  }
}
