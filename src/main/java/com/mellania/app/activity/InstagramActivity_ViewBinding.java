/*
 * The constructor takes the view under R.id.viewPager from source and casts it to ViewPager,
 * failing at once if it is absent or of another type. It then stores it in InstagramActivity's
 * field. unbind sets the field to null and then drops target, which is what makes a repeat call
 * throw.
 */
package com.mellania.app.activity;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

/**
 * Fills InstagramActivity's pager field. unbind() clears it and may run only once.
 */
public class InstagramActivity_ViewBinding<T extends InstagramActivity> implements Unbinder {
  protected T target;

  public InstagramActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    this.target = null;
  }
}
