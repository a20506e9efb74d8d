/*
 * Bound in one pass at construction: the pager is stored in the activity, then the next label is
 * found and given a click listener that calls back into target. unbind reverses both steps and
 * then nulls target, so a second call throws.
 */
package com.mellania.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

/**
 * Fills IntroActivity's pager field and routes taps on the next label to onNextClick.
 */
public class IntroActivity_ViewBinding<T extends IntroActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the next label so unbind can take the listener off the same view it was put on.
   */
  private View view2131689611;

  public IntroActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    view = finder.findRequiredView(source, R.id.textView_next, "method 'onNextClick'");
    view2131689611 = view;
    // Debounced, so a double tap advances one page only.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    // The anonymous listener captures target, so clearing it stops the view from holding on to the
    // activity after unbinding.
    view2131689611.setOnClickListener(null);
    view2131689611 = null;

    this.target = null;
  }
}
