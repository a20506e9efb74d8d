/*
 * Fills a single row holder's profile image, name and tick views from the source, failing at once
 * if any id is missing or mistyped, and on unbind nulls them and drops the holder; a second unbind
 * throws since the target is already cleared.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class SendToAdapter$ViewHolderSingle_ViewBinding<T extends SendToAdapter.ViewHolderSingle> implements Unbinder {
  protected T target;

  public SendToAdapter$ViewHolderSingle_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imageView_profile = finder.findRequiredViewAsType(source, R.id.imageView_profile, "field 'imageView_profile'", ImageView.class);
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.imageView_tick = finder.findRequiredViewAsType(source, R.id.imageView_tick, "field 'imageView_tick'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView_profile = null;
    target.textView_name = null;
    target.imageView_tick = null;

    // Clearing target is what lets a repeated unbind be detected.
    this.target = null;
  }
}
