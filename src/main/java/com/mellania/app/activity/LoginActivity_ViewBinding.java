/*
 * Connects LoginActivity's terms and privacy links to their handlers through debouncing listeners,
 * and forwards the pager's page selections to onPageSelected. unbind detaches each of these and
 * clears the references, and it may run only once.
 */
package com.mellania.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Each bound view is kept so unbind can detach exactly what was attached.
   */
  private View view2131689649;

  private View view2131689650;

  private View view2131689635;

  /**
   * The listener instance is stored because removeOnPageChangeListener must be given that same
   * object. Scroll callbacks stay empty, and only selection is forwarded.
   */
  private ViewPager.OnPageChangeListener view2131689635pageListener;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.textView_tos, "method 'onTosClick'");
    view2131689649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTosClick();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_privacy, "method 'onPrivacyClick'");
    view2131689650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
    // findRequiredView throws when an id is absent from the layout, so all three views must exist.
    view = finder.findRequiredView(source, R.id.viewPager, "method 'onPageSelected'");
    view2131689635 = view;
    view2131689635pageListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131689635pageListener);
  }

  @Override
  public void unbind() {
    // target is nulled last, so a second call throws here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689649.setOnClickListener(null);
    view2131689649 = null;

    view2131689650.setOnClickListener(null);
    view2131689650 = null;

    ((ViewPager) view2131689635).removeOnPageChangeListener(view2131689635pageListener);
    view2131689635pageListener = null;
    view2131689635 = null;

    this.target = null;
  }
}
