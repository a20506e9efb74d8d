/*
 * Looks up the five views of a group row in the given source and stores them in the holder's
 * fields, then clears them again on unbind. The binding keeps its holder until unbind, and calling
 * unbind a second time throws because target has already been cleared.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class SendToAdapter$ViewHolderGroup_ViewBinding<T extends SendToAdapter.ViewHolderGroup> implements Unbinder {
  protected T target;

  public SendToAdapter$ViewHolderGroup_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails at construction if the layout lacks the id or the view has another type,
    // so a bound holder never holds a null view.
    target.imageView_profile_1 = finder.findRequiredViewAsType(source, R.id.imageView_profile_1, "field 'imageView_profile_1'", ImageView.class);
    target.imageView_profile_2 = finder.findRequiredViewAsType(source, R.id.imageView_profile_2, "field 'imageView_profile_2'", ImageView.class);
    target.imageView_profile_3 = finder.findRequiredViewAsType(source, R.id.imageView_profile_3, "field 'imageView_profile_3'", ImageView.class);
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.imageView_tick = finder.findRequiredViewAsType(source, R.id.imageView_tick, "field 'imageView_tick'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView_profile_1 = null;
    target.imageView_profile_2 = null;
    target.imageView_profile_3 = null;
    target.textView_name = null;
    target.imageView_tick = null;

    this.target = null;
  }
}
