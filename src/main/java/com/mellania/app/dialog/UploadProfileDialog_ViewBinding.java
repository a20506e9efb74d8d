/*
 * Ties both option views of UploadProfileDialog to one handler and later detaches them. Each
 * debouncing listener passes the tapped view to onOptionClick, which tells the options apart by
 * that view's id. unbind clears both listeners and fields, and throws if target is already null
 * from an earlier call.
 */
package com.mellania.app.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class UploadProfileDialog_ViewBinding<T extends UploadProfileDialog> implements Unbinder {
  protected T target;

  private View noti1View;

  private View noti2View;

  public UploadProfileDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws when the id is missing from source and names onOptionClick in its message.
    view = finder.findRequiredView(source, R.id.frameLayout_noti_1, "method 'onOptionClick'");
    noti1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frameLayout_noti_2, "method 'onOptionClick'");
    noti2View = view;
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

    noti1View.setOnClickListener(null);
    noti1View = null;

    noti2View.setOnClickListener(null);
    noti2View = null;

    this.target = null;
  }
}
