/*
 * Connects relativeLayout_enable to NoLocationFragment.onEnableClick through a ButterKnife
 * debouncing listener. The view is kept in a field so that unbind can remove the listener. Because
 * unbind nulls target, a second call throws IllegalStateException.
 */
package com.mellania.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class NoLocationFragment_ViewBinding<T extends NoLocationFragment> implements Unbinder {
  protected T target;

  private View view2131689864;

  public NoLocationFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks this view, and the description names the method
    // that needed it.
    view = finder.findRequiredView(source, R.id.relativeLayout_enable, "method 'onEnableClick'");
    view2131689864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnableClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    view2131689864.setOnClickListener(null);
    view2131689864 = null;

    this.target = null;
  }
}
