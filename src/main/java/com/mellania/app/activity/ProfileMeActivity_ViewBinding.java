/*
 * Binds ProfileMeActivity on top of the base profile binding. It fills the mViewLogin and
 * mViewLogout fields and routes debounced clicks on the back button and the edit text to handlers
 * that receive the clicked view. unbind clears those fields and click listeners again after the
 * base class unbinds.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchProfileActivity_ViewBinding;

public class ProfileMeActivity_ViewBinding<T extends ProfileMeActivity> extends SnapmatchProfileActivity_ViewBinding<T> {
  private View view2131689679;

  private View view2131689714;

  public ProfileMeActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.mViewLogin = finder.findRequiredView(source, R.id.linearLayout_ig_login, "field 'mViewLogin'");
    target.mViewLogout = finder.findRequiredView(source, R.id.frameLayout_disconnect, "field 'mViewLogout'");
    view = finder.findRequiredView(source, R.id.floatingActionButton_back, "method 'onBackClick'");
    view2131689679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView_edit, "method 'onEditClick'");
    view2131689714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is held locally because super.unbind may clear the inherited target field, and
    // the activity's view fields are cleared through it afterwards.
    T target = this.target;
    super.unbind();

    target.mViewLogin = null;
    target.mViewLogout = null;
    view2131689679.setOnClickListener(null);
    view2131689679 = null;
    view2131689714.setOnClickListener(null);
    view2131689714 = null;
  }
}
