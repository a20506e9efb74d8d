/*
 * Fills the avatar, name and tick views of an invite row holder from its layout and clears them on
 * unbind(). Each id is resolved as a required view of a fixed type, and unbind() nulls those same
 * fields and then its target, so it runs successfully once.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class FbInviteAdapter$ViewHolder_ViewBinding<T extends FbInviteAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FbInviteAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Binding fails at construction if the row layout lacks any of these ids or holds a different
    // view type.
    target.imageView_profile = finder.findRequiredViewAsType(source, R.id.imageView_profile, "field 'imageView_profile'", ImageView.class);
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.imageView_tick = finder.findRequiredViewAsType(source, R.id.imageView_tick, "field 'imageView_tick'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // target is null after the first unbind(), so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView_profile = null;
    target.textView_name = null;
    target.imageView_tick = null;

    this.target = null;
  }
}
