/*
 * Binds the seven views of a ViewHolderImageCameraMe. Each id is looked up in source and cast to
 * the type of the field it fills. A missing view or a type mismatch throws during construction, so
 * the layout must define all seven ids. unbind nulls those fields and then target, so only the
 * first unbind succeeds.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatroomAdapter$ViewHolderImageCameraMe_ViewBinding<T extends ChatroomAdapter.ViewHolderImageCameraMe> implements Unbinder {
  protected T target;

  /**
   * Each assignment is final once made: a lookup that throws leaves the fields before it set and
   * those after it still unset.
   */
  public ChatroomAdapter$ViewHolderImageCameraMe_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.linearLayout_empty = finder.findRequiredViewAsType(source, R.id.linearLayout_empty, "field 'linearLayout_empty'", LinearLayout.class);
    target.linearLayout_info = finder.findRequiredViewAsType(source, R.id.linearLayout_info, "field 'linearLayout_info'", LinearLayout.class);
    target.imageView_type = finder.findRequiredViewAsType(source, R.id.imageView_type, "field 'imageView_type'", ImageView.class);
    target.linearLayout_read = finder.findRequiredViewAsType(source, R.id.linearLayout_read, "field 'linearLayout_read'", LinearLayout.class);
    target.textView_read = finder.findRequiredViewAsType(source, R.id.textView_read, "field 'textView_read'", TextView.class);
    target.textView_datetime = finder.findRequiredViewAsType(source, R.id.textView_datetime, "field 'textView_datetime'", TextView.class);
    target.imageView_retry = finder.findRequiredViewAsType(source, R.id.imageView_retry, "field 'imageView_retry'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run; the holder's fields are left as they are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linearLayout_empty = null;
    target.linearLayout_info = null;
    target.imageView_type = null;
    target.linearLayout_read = null;
    target.textView_read = null;
    target.textView_datetime = null;
    target.imageView_retry = null;

    this.target = null;
  }
}
