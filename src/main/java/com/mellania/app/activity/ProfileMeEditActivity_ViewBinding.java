/*
 * Connects ProfileMeEditActivity's annotated fields and click handlers to views looked up through
 * the finder, and undoes it all in unbind. The constructor fills five view fields and sets
 * debounced click listeners on three views, which forward to onEditLookingClick, onDoneClick and
 * onCloseClick. unbind nulls those fields, removes the listeners, and can run only once.
 */
package com.mellania.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileMeEditActivity_ViewBinding<T extends ProfileMeEditActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept so unbind can take its listener off again.
   */
  private View view2131689695;

  private View view2131689655;

  private View view2131689683;

  public ProfileMeEditActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup fails if the id is missing or, for the typed form, has the wrong class;
    // the description string names the field in that error.
    target.mEditText_info = finder.findRequiredViewAsType(source, R.id.editText_info, "field 'mEditText_info'", EditText.class);
    target.mSpinner_education = finder.findRequiredViewAsType(source, R.id.spinner_education, "field 'mSpinner_education'", Spinner.class);
    target.mSpinner_occupation = finder.findRequiredViewAsType(source, R.id.spinner_occupation, "field 'mSpinner_occupation'", Spinner.class);
    target.mViewLogin = finder.findRequiredView(source, R.id.linearLayout_ig_login, "field 'mViewLogin'");
    target.mViewLogout = finder.findRequiredView(source, R.id.frameLayout_disconnect, "field 'mViewLogout'");
    view2131689695 = finder.findRequiredView(source, R.id.linearLayout_looking, "method 'onEditLookingClick'");
    // Debouncing ignores a second click that arrives before the first finishes its cycle, so a
    // double tap on Done does not start two saves.
    view2131689695.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditLookingClick(p0);
      }
    });
    view2131689655 = finder.findRequiredView(source, R.id.textView_done, "method 'onDoneClick'");
    view2131689655.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick(p0);
      }
    });
    view2131689683 = finder.findRequiredView(source, R.id.imageView_filter, "method 'onCloseClick'");
    view2131689683.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditText_info = null;
    target.mSpinner_education = null;
    target.mSpinner_occupation = null;
    target.mViewLogin = null;
    target.mViewLogout = null;

    view2131689695.setOnClickListener(null);
    view2131689695 = null;
    view2131689655.setOnClickListener(null);
    view2131689655 = null;
    view2131689683.setOnClickListener(null);
    view2131689683 = null;

    this.target = null;
  }
}
