/*
 * Fills a snapmatch tile holder's eleven view fields from the tile layout and keeps the holder.
 * unbind later nulls all eleven fields and the holder reference, and it can run only once per
 * binding.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MySnapmatchAdapter$ViewHolder_ViewBinding<T extends MySnapmatchAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MySnapmatchAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.textView_name = finder.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.textView_age = finder.findRequiredViewAsType(source, R.id.textView_age, "field 'textView_age'", TextView.class);
    // Field names do not always match the ids they look up: imageView_mutual_fds uses
    // imageView_mutual_friends, and textView_work_edu uses textView_looking_for. When changing the
    // layout, go by the ids.
    target.imageView_mutual_fds = finder.findRequiredViewAsType(source, R.id.imageView_mutual_friends, "field 'imageView_mutual_fds'", ImageView.class);
    target.textView_mutual_fds = finder.findRequiredViewAsType(source, R.id.textView_mutual_fds, "field 'textView_mutual_fds'", TextView.class);
    target.imageView_photo = finder.findRequiredViewAsType(source, R.id.imageView_photo, "field 'imageView_photo'", ImageView.class);
    target.textView_work_edu = finder.findRequiredViewAsType(source, R.id.textView_looking_for, "field 'textView_work_edu'", TextView.class);
    target.circleImageView = finder.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", CircleImageView.class);
    // These four are fetched as plain View without a type check, since the adapter only sets their
    // visibility or click listeners.
    target.relativeLayout_watch = finder.findRequiredView(source, R.id.relativeLayout_watch, "field 'relativeLayout_watch'");
    target.relativeLayout_match = finder.findRequiredView(source, R.id.relativeLayout_match, "field 'relativeLayout_match'");
    target.viewSuperLike = finder.findRequiredView(source, R.id.view_super_like, "field 'viewSuperLike'");
    target.imageViewDelete = finder.findRequiredView(source, R.id.imageView_delete, "field 'imageViewDelete'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView_name = null;
    target.textView_age = null;
    target.imageView_mutual_fds = null;
    target.textView_mutual_fds = null;
    target.imageView_photo = null;
    target.textView_work_edu = null;
    target.circleImageView = null;
    target.relativeLayout_watch = null;
    target.relativeLayout_match = null;
    target.viewSuperLike = null;
    target.imageViewDelete = null;

    this.target = null;
  }
}
