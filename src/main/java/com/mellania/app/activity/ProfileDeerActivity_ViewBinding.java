/*
 * Attaches ProfileDeerActivity's click and page-change handlers to its views, after the base
 * binding for SnapmatchProfileActivity has run in super. Each found view is kept in a field so
 * unbind can detach exactly what the constructor attached, base class first.
 */
package com.mellania.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchProfileActivity_ViewBinding;

/**
 * Generic in T, so subclasses of ProfileDeerActivity can reuse it while calls on target stay
 * typed.
 */
public class ProfileDeerActivity_ViewBinding<T extends ProfileDeerActivity>
    extends SnapmatchProfileActivity_ViewBinding<T> {
  private View view2131689613;

  private View view2131689635;

  /**
   * Kept because removeOnPageChangeListener needs the same instance that was added.
   */
  private ViewPager.OnPageChangeListener view2131689635PageChangeListener;

  private View view2131689679;

  private View view2131689707;

  private View view2131689711;

  private View view2131689681;

  private View view2131689680;

  public ProfileDeerActivity_ViewBinding(final T target, Finder finder, Object source) {
    // The base binding runs first, so its views are bound before these.
    super(target, finder, source);

    View view;
    // findRequiredView is given a description of the binding to report when the view is missing.
    // Each click view gets a DebouncingOnClickListener, which ignores a click arriving right after
    // another.
    view = finder.findRequiredView(source, R.id.floatingActionButton_back, "method 'onBackClick'");
    view2131689679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView_profile, "method 'onProfileClick'");
    view2131689707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onProfileClick takes no argument, so the clicked view is not passed on here, unlike the
        // other handlers.
        target.onProfileClick();
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_wink, "method 'onWinkClick'");
    view2131689711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWinkClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_like, "method 'onLikeClick'");
    view2131689681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_dislike, "method 'onDislikeClick'");
    view2131689680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDislikeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_menu, "method 'onMenuClick'");
    view2131689613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    // Only page selection reaches the target. Its onPageSelected gets the selected index, and
    // actual scroll events are dropped.
    view = finder.findRequiredView(source, R.id.viewPager, "method 'onPageSelected'");
    view2131689635 = view;
    view2131689635PageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131689635PageChangeListener);
  }

  @Override
  public void unbind() {
    // super.unbind runs first and clears the base bindings. Then each click listener is removed
    // and each view reference dropped, so the activity can be released.
    super.unbind();

    view2131689679.setOnClickListener(null);
    view2131689679 = null;
    view2131689707.setOnClickListener(null);
    view2131689707 = null;
    view2131689711.setOnClickListener(null);
    view2131689711 = null;
    view2131689681.setOnClickListener(null);
    view2131689681 = null;
    view2131689680.setOnClickListener(null);
    view2131689680 = null;
    view2131689613.setOnClickListener(null);
    view2131689613 = null;
    ((ViewPager) view2131689635).removeOnPageChangeListener(view2131689635PageChangeListener);
    // The listener field is cleared only after removal, since removal needs it.
    view2131689635PageChangeListener = null;
    view2131689635 = null;
  }
}
