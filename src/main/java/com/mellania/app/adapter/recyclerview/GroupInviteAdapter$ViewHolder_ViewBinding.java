/*
 * Fills the avatar, name and status views of a group invite row holder and clears them on
 * unbind(). Lookups go through the Finder as required views of fixed types, and unbind() nulls the
 * same fields and then its target so a second call is rejected.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;
import com.mellania.app.view.FacebookNameTextView;

public class GroupInviteAdapter$ViewHolder_ViewBinding<T extends GroupInviteAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GroupInviteAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imageView_profile = finder.findRequiredViewAsType(source, R.id.imageView_profile, "field 'imageView_profile'", ImageView.class);
    // The name view must be a FacebookNameTextView, since the adapter calls setFacebookId on it.
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", FacebookNameTextView.class);
    target.textView_status = finder.findRequiredViewAsType(source, R.id.textView_status, "field 'textView_status'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind(), because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView_profile = null;
    target.textView_name = null;
    target.textView_status = null;

    this.target = null;
  }
}
