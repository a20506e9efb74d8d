/*
 * Binds the three views of a ViewHolderTextMe. Each is found by id and cast when the binding is
 * built, and a missing or mistyped view throws. unbind clears the fields and then target, so only
 * one unbind succeeds.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatroomAdapter$ViewHolderTextMe_ViewBinding<T extends ChatroomAdapter.ViewHolderTextMe> implements Unbinder {
  protected T target;

  public ChatroomAdapter$ViewHolderTextMe_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.textView = finder.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.textView_datetime = finder.findRequiredViewAsType(source, R.id.textView_datetime, "field 'textView_datetime'", TextView.class);
    target.imageView_retry = finder.findRequiredViewAsType(source, R.id.imageView_retry, "field 'imageView_retry'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;
    target.textView_datetime = null;
    target.imageView_retry = null;

    this.target = null;
  }
}
