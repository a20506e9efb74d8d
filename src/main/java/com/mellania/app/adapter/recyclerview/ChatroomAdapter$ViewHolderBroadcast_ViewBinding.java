/*
 * Binds the single TextView of a broadcast row. The constructor writes the view with the textView
 * id into the holder and fails if it is missing or not a TextView. unbind clears it once and
 * throws on any repeat.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatroomAdapter$ViewHolderBroadcast_ViewBinding<T extends ChatroomAdapter.ViewHolderBroadcast> implements Unbinder {
  protected T target;

  public ChatroomAdapter$ViewHolderBroadcast_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.textView = finder.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;

    this.target = null;
  }
}
