/*
 * Looks up the required refresh view and routes its debounced clicks to onRefreshClick; unbind
 * removes the listener and releases the view and activity references.
 */
package com.mellania.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class NoConnectionActivity_ViewBinding<T extends NoConnectionActivity> implements Unbinder {
  protected T target;

  private View viewRefresh;

  public NoConnectionActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // ButterKnife fails here if frameLayout_refresh is absent, citing onRefreshClick in the
    // message.
    view = finder.findRequiredView(source, R.id.frameLayout_refresh, "method 'onRefreshClick'");
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewRefresh.setOnClickListener(null);
    viewRefresh = null;

    target = null;
  }
}
