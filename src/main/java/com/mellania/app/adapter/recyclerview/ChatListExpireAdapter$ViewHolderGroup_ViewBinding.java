/*
 * Fills the six view fields of a group chat row holder from its layout and later clears them
 * again. The constructor resolves each id in the source through the Finder and stores the result
 * on the target holder. unbind() reverses this exactly once: it nulls every field it set and then
 * drops its own reference to the holder.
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

public class ChatListExpireAdapter$ViewHolderGroup_ViewBinding<T extends ChatListExpireAdapter.ViewHolderGroup> implements Unbinder {
  /**
   * Holds the bound holder until unbind(); a null value marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public ChatListExpireAdapter$ViewHolderGroup_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the layout has no view with this id or the view has another
    // type, so the row layout must provide all six ids.
    target.imageView_profile_1 = finder.findRequiredViewAsType(source, R.id.imageView_profile_1, "field 'imageView_profile_1'", ImageView.class);
    target.imageView_profile_2 = finder.findRequiredViewAsType(source, R.id.imageView_profile_2, "field 'imageView_profile_2'", ImageView.class);
    target.imageView_profile_3 = finder.findRequiredViewAsType(source, R.id.imageView_profile_3, "field 'imageView_profile_3'", ImageView.class);
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.donutProgress = finder.findRequiredViewAsType(source, R.id.donutProgress, "field 'donutProgress'", DonutProgress.class);
    target.imageView_indicator = finder.findRequiredViewAsType(source, R.id.imageView_indicator, "field 'imageView_indicator'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind() call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView_profile_1 = null;
    target.imageView_profile_2 = null;
    target.imageView_profile_3 = null;
    target.textView_name = null;
    target.donutProgress = null;
    target.imageView_indicator = null;

    // Clearing the reference last lets the null check above detect any later repeat call.
    this.target = null;
  }
}
