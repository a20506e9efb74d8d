package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatListAdapter$ViewHolderGroup_ViewBinding<T extends ChatListAdapter.ViewHolderGroup> implements Unbinder {
  protected T target;

  public ChatListAdapter$ViewHolderGroup_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.imageView_profile_1 = finder.findRequiredViewAsType(source, R.id.imageView_profile_1, "field 'imageView_profile_1'", ImageView.class);
    target.imageView_profile_2 = finder.findRequiredViewAsType(source, R.id.imageView_profile_2, "field 'imageView_profile_2'", ImageView.class);
    target.imageView_profile_3 = finder.findRequiredViewAsType(source, R.id.imageView_profile_3, "field 'imageView_profile_3'", ImageView.class);
    target.imageView_indicator = finder.findRequiredViewAsType(source, R.id.imageView_indicator, "field 'imageView_indicator'", ImageView.class);
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.textView_message = finder.findRequiredViewAsType(source, R.id.textView_message, "field 'textView_message'", TextView.class);
    target.imageView_mute = finder.findRequiredViewAsType(source, R.id.imageView_mute, "field 'imageView_mute'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView_profile_1 = null;
    target.imageView_profile_2 = null;
    target.imageView_profile_3 = null;
    target.imageView_indicator = null;
    target.textView_name = null;
    target.textView_message = null;
    target.imageView_mute = null;

    this.target = null;
  }
}
