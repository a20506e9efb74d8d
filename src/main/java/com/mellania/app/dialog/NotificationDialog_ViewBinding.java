/*
 * Wires the seven option views of a NotificationDialog's layout to its onOptionClick handler and
 * releases them again. The constructor looks up each required view by id, keeps it in a field and
 * gives it a debouncing click listener that forwards the tapped view. unbind clears every listener
 * and field and then the target, so it can run only once per binding.
 */
package com.mellania.app.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

/**
 * All six mute options and the unmute option share onOptionClick, and the clicked view is passed
 * through so its id tells the options apart.
 */
public class NotificationDialog_ViewBinding<T extends NotificationDialog> implements Unbinder {
  /**
   * Doubles as the bound flag: unbind nulls it, and a second unbind throws on seeing null.
   */
  protected T target;

  /**
   * The view fields exist only so unbind can reach the same views to clear their listeners.
   */
  private View noti30mView;

  private View noti2hView;

  private View noti6hView;

  private View noti24hView;

  private View noti3dView;

  private View noti5View;

  private View notiUnmuteView;

  public NotificationDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout has no view with this id, and the text names the
    // missing handler in that error.
    view = finder.findRequiredView(source, R.id.frameLayout_noti_30m, "method 'onOptionClick'");
    noti30mView = view;
    // Butter Knife's debouncing listener keeps rapid repeated taps from each reaching
    // onOptionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frameLayout_noti_2h, "method 'onOptionClick'");
    noti2hView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frameLayout_noti_6h, "method 'onOptionClick'");
    noti6hView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frameLayout_noti_24h, "method 'onOptionClick'");
    noti24hView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frameLayout_noti_3d, "method 'onOptionClick'");
    noti3dView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frameLayout_noti_5, "method 'onOptionClick'");
    noti5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionClick(p0);
      }
    });
    // The unmute option goes through the same handler as the six mute options, not a separate
    // method.
    view = finder.findRequiredView(source, R.id.frameLayout_noti_unmute, "method 'onOptionClick'");
    notiUnmuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing each listener keeps the views from calling back into a cleared target.
    noti30mView.setOnClickListener(null);
    noti30mView = null;

    noti2hView.setOnClickListener(null);
    noti2hView = null;

    noti6hView.setOnClickListener(null);
    noti6hView = null;

    noti24hView.setOnClickListener(null);
    noti24hView = null;

    noti3dView.setOnClickListener(null);
    noti3dView = null;

    noti5View.setOnClickListener(null);
    noti5View = null;

    notiUnmuteView.setOnClickListener(null);
    notiUnmuteView = null;

    // The target is cleared last, after every view, so a failure part-way leaves the guard above
    // unset.
    this.target = null;
  }
}
