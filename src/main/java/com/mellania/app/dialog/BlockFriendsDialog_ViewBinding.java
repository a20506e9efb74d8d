/*
 * Wires two views of a BlockFriendsDialog to its click methods and undoes that on unbind. The
 * constructor finds each view, keeps a reference to it and installs a debouncing listener that
 * calls the dialog. unbind removes those listeners, drops the references, and can run only once
 * per binding.
 */
package com.mellania.app.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class BlockFriendsDialog_ViewBinding<T extends BlockFriendsDialog> implements Unbinder {
  protected T target;

  private View imageViewFilterView;

  private View textViewSettingsView;

  public BlockFriendsDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming onCloseClick if source has no such id, so the
    // layout must contain both views.
    view = finder.findRequiredView(source, R.id.imageView_filter, "method 'onCloseClick'");
    imageViewFilterView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap runs onCloseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_settings, "method 'onSettingsClick'");
    textViewSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is set to null at the end of this method, so a second call throws here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    imageViewFilterView.setOnClickListener(null);
    imageViewFilterView = null;
    textViewSettingsView.setOnClickListener(null);
    textViewSettingsView = null;

    target = null;
  }
}
