/*
 * Fills the eight view fields of a ViewHolderImageCameraDeers from source and clears them again.
 * The constructor looks up each id and casts the view to the field's type. It stops with an
 * exception at the first view that is missing or of another type, so the row layout must contain
 * every one of these ids. unbind nulls the same fields in the same order, then target, after which
 * another unbind throws.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatroomAdapter$ViewHolderImageCameraDeers_ViewBinding<T extends ChatroomAdapter.ViewHolderImageCameraDeers> implements Unbinder {
  protected T target;

  /**
   * Lookups run top to bottom, so a failure part way leaves the earlier fields assigned and the
   * later ones untouched.
   */
  public ChatroomAdapter$ViewHolderImageCameraDeers_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.imageView = finder.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.imageView_type = finder.findRequiredViewAsType(source, R.id.imageView_type, "field 'imageView_type'", ImageView.class);
    target.textView_datetime = finder.findRequiredViewAsType(source, R.id.textView_datetime, "field 'textView_datetime'", TextView.class);
    target.linearLayout_read = finder.findRequiredViewAsType(source, R.id.linearLayout_read, "field 'linearLayout_read'", LinearLayout.class);
    target.frameLayout = finder.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.linearLayout_view = finder.findRequiredViewAsType(source, R.id.linearLayout_view, "field 'linearLayout_view'", LinearLayout.class);
    target.linearLayout_opened = finder.findRequiredViewAsType(source, R.id.linearLayout_opened, "field 'linearLayout_opened'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Checked before any field is cleared, so a repeat call changes nothing before it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.textView_name = null;
    target.imageView_type = null;
    target.textView_datetime = null;
    target.linearLayout_read = null;
    target.frameLayout = null;
    target.linearLayout_view = null;
    target.linearLayout_opened = null;

    this.target = null;
  }
}
