/*
 * Fills a location row holder's area and country texts and its type and tick images from the row
 * layout. It keeps the holder so that unbind can null those four fields, and each binding can be
 * unbound only once.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class MyLocationAdapter$ViewHolder_ViewBinding<T extends MyLocationAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MyLocationAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required and type-checked, so a layout missing one of these ids, or using
    // another view class, fails here instead of leaving a null field.
    target.textView_area = finder.findRequiredViewAsType(source, R.id.textView_area, "field 'textView_area'", TextView.class);
    target.textView_country = finder.findRequiredViewAsType(source, R.id.textView_country, "field 'textView_country'", TextView.class);
    target.imageView_type = finder.findRequiredViewAsType(source, R.id.imageView_type, "field 'imageView_type'", ImageView.class);
    target.imageView_tick = finder.findRequiredViewAsType(source, R.id.imageView_tick, "field 'imageView_tick'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView_area = null;
    target.textView_country = null;
    target.imageView_type = null;
    target.imageView_tick = null;

    this.target = null;
  }
}
