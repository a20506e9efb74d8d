/*
 * Fills an invitation row holder's avatar, name, accept and reject fields from the row layout. It
 * keeps the holder so that unbind can null those same four fields later, and each binding can be
 * unbound only once.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class InvitaionListAdapter$ViewHolder_ViewBinding<T extends InvitaionListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public InvitaionListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type makes the finder fail
    // instead of leaving a null field. The quoted text names the field in that error.
    target.imageView = finder.findRequiredViewAsType(source, R.id.imageView_profile, "field 'imageView'", ImageView.class);
    target.textView = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView'", TextView.class);
    target.viewAccept = finder.findRequiredView(source, R.id.textView_accept, "field 'viewAccept'");
    target.viewReject = finder.findRequiredView(source, R.id.textView_reject, "field 'viewReject'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.textView = null;
    target.viewAccept = null;
    target.viewReject = null;

    this.target = null;
  }
}
