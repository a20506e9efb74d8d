/*
 * Fills the five view fields of a ViewHolderImageGalleryDeers at construction, checking each id's
 * presence and type and throwing at the first mismatch. unbind nulls the same five fields, then
 * target, so a second unbind is rejected.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatroomAdapter$ViewHolderImageGalleryDeers_ViewBinding<T extends ChatroomAdapter.ViewHolderImageGalleryDeers> implements Unbinder {
  protected T target;

  /**
   * Every id here must exist in the row layout with the matching widget type, or binding the
   * holder fails.
   */
  public ChatroomAdapter$ViewHolderImageGalleryDeers_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.imageView = finder.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.imageView_photo = finder.findRequiredViewAsType(source, R.id.imageView_photo, "field 'imageView_photo'", ImageView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.textView_datetime = finder.findRequiredViewAsType(source, R.id.textView_datetime, "field 'textView_datetime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.textView_name = null;
    target.imageView_photo = null;
    target.progressBar = null;
    target.textView_datetime = null;

    this.target = null;
  }
}
