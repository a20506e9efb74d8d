/*
 * Extends the base profile binding with the group screen's handlers. After the superclass binds
 * its own part, the constructor finds seven clickable views and routes debounced clicks to the
 * activity method of the same name. It also registers a listener on the view pager that passes on
 * only page selections. unbind first runs the superclass unbind, then clears each click listener,
 * removes the pager listener and drops every view reference.
 */
package com.mellania.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchProfileActivity_ViewBinding;

public class ProfileGroupSnapmatchActivity_ViewBinding<T extends ProfileGroupSnapmatchActivity> extends SnapmatchProfileActivity_ViewBinding<T> {
  /**
   * Each view field keeps its view so that unbind can clear that view's listener later.
   */
  private View view2131689610;

  private View view2131689609;

  private View view2131689608;

  private View view2131689679;

  private View view2131689681;

  private View view2131689680;

  private View view2131689613;

  private View view2131689635;

  /**
   * Kept separately because removeOnPageChangeListener needs the same listener instance that was
   * added.
   */
  private ViewPager.OnPageChangeListener view2131689635PageChangeListener;

  public ProfileGroupSnapmatchActivity_ViewBinding(final T target, Finder finder, Object source) {
    // The base binding runs first, so its bindings are in place before these handlers are
    // attached.
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.imageView_profile_1, "method 'onProfile1Click'");
    view2131689610 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread gets through its next
    // pass, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfile1Click();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_profile_2, "method 'onProfile2Click'");
    view2131689609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfile2Click();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_profile_3, "method 'onProfile3Click'");
    view2131689608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfile3Click();
      }
    });
    view = finder.findRequiredView(source, R.id.floatingActionButton_back, "method 'onBackClick'");
    view2131689679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_like, "method 'onLikeClick'");
    view2131689681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_dislike, "method 'onDislikeClick'");
    view2131689680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDislikeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_menu, "method 'onMenuClick'");
    view2131689613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    // The pager listener passes on only onPageSelected; scroll positions and scroll state changes
    // are ignored.
    view = finder.findRequiredView(source, R.id.viewPager, "method 'onPageSelected'");
    view2131689635 = view;
    view2131689635PageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }
      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131689635PageChangeListener);
  }

  @Override
  public void unbind() {
    super.unbind();

    view2131689610.setOnClickListener(null);
    view2131689610 = null;
    view2131689609.setOnClickListener(null);
    view2131689609 = null;
    view2131689608.setOnClickListener(null);
    view2131689608 = null;
    view2131689679.setOnClickListener(null);
    view2131689679 = null;
    view2131689681.setOnClickListener(null);
    view2131689681 = null;
    view2131689680.setOnClickListener(null);
    view2131689680 = null;
    view2131689613.setOnClickListener(null);
    view2131689613 = null;
    ((ViewPager) view2131689635).removeOnPageChangeListener(view2131689635PageChangeListener);
    view2131689635PageChangeListener = null;
    view2131689635 = null;
  }
}
