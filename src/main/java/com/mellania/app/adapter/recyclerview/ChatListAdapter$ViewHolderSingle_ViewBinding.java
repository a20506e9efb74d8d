package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatListAdapter$ViewHolderSingle_ViewBinding<T extends ChatListAdapter.ViewHolderSingle> implements Unbinder {
  protected T target;

  public ChatListAdapter$ViewHolderSingle_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.imageView_profile = finder.findRequiredViewAsType(source, R.id.imageView_profile, "field 'imageView_profile'", ImageView.class);
    target.imageView_indicator = finder.findRequiredViewAsType(source, R.id.imageView_indicator, "field 'imageView_indicator'", ImageView.class);
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.textView_message = finder.findRequiredViewAsType(source, R.id.textView_message, "field 'textView_message'", TextView.class);
    target.imageView_mute = finder.findRequiredViewAsType(source, R.id.imageView_mute, "field 'imageView_mute'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView_profile = null;
    target.imageView_indicator = null;
    target.textView_name = null;
    target.textView_message = null;
    target.imageView_mute = null;

    this.target = null;
  }
}
