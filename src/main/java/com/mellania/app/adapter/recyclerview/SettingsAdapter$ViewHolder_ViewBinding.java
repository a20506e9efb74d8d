/*
 * Finds a settings row's icon, title, summary and credit views by id and stores them in the
 * holder, failing at construction if one is missing, and unbind later nulls them; a second unbind
 * throws.
 */
package com.mellania.app.adapter.recyclerview;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class SettingsAdapter$ViewHolder_ViewBinding<T extends SettingsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SettingsAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.icon = finder.findRequiredViewAsType(source, R.id.imageView_icon, "field 'icon'", ImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'title'", TextView.class);
    target.summary = finder.findRequiredViewAsType(source, R.id.textView_summary, "field 'summary'", TextView.class);
    target.credit = finder.findRequiredViewAsType(source, R.id.textView_credit, "field 'credit'", TextView.class);
    // The credit button is taken as a plain View with no type check, since the adapter only sets
    // its visibility.
    target.creditBtn = finder.findRequiredView(source, R.id.frameLayout_credit, "field 'creditBtn'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.title = null;
    target.summary = null;
    target.credit = null;
    target.creditBtn = null;

    this.target = null;
  }
}
