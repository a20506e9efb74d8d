/*
 * Fills the four view fields of a single chat row holder from its layout and clears them on
 * unbind(). The constructor resolves each required id through the Finder. unbind() nulls those
 * same fields and then its own target, so it can run successfully only once.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.mellania.app.R;

public class ChatListExpireAdapter$ViewHolderSingle_ViewBinding<T extends ChatListExpireAdapter.ViewHolderSingle> implements Unbinder {
  protected T target;

  @UiThread
  public ChatListExpireAdapter$ViewHolderSingle_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires the id to exist in the source with the given view type, otherwise
    // binding fails at construction.
    target.imageView_profile = finder.findRequiredViewAsType(source, R.id.imageView_profile, "field 'imageView_profile'", ImageView.class);
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.donutProgress = finder.findRequiredViewAsType(source, R.id.donutProgress, "field 'donutProgress'", DonutProgress.class);
    target.imageView_indicator = finder.findRequiredViewAsType(source, R.id.imageView_indicator, "field 'imageView_indicator'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Throws on a repeated call, because the first unbind() already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView_profile = null;
    target.textView_name = null;
    target.donutProgress = null;
    target.imageView_indicator = null;

    this.target = null;
  }
}
