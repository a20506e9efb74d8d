/*
 * Wires three views of the settings layout to SettingsFragment's click methods: imageView_back to
 * onBackClick, relativeLayout_profile to onProfileClick and textView_exposure to onExposureClick.
 * Each listener is a ButterKnife DebouncingOnClickListener. Each view is held in its own field so
 * that unbind can clear its listener and drop the reference.
 */
package com.mellania.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  protected T target;

  private View view2131689605;

  private View view2131689617;

  private View view2131689866;

  public SettingsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails if the view is missing from the layout, and the description names the
    // method that needed it.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view2131689605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_profile, "method 'onProfileClick'");
    view2131689617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_exposure, "method 'onExposureClick'");
    view2131689866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExposureClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local and checked first, so a second unbind throws before touching the
    // already-cleared view fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    view2131689605.setOnClickListener(null);
    view2131689605 = null;

    view2131689617.setOnClickListener(null);
    view2131689617 = null;

    view2131689866.setOnClickListener(null);
    view2131689866 = null;

    // target is cleared last, which marks the binding as spent for the check above.
    this.target = null;
  }
}
