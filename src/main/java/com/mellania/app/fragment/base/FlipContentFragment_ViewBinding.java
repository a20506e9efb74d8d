/*
 * Fills mSwipeFlingAdapterView from the source view when constructed and fails if that required id
 * is absent; unbind clears it.
 */
package com.mellania.app.fragment.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mellania.app.R;
import com.mellania.app.view.swipeCard.SwipeFlingAdapterView;

public class FlipContentFragment_ViewBinding<T extends FlipContentFragment> implements Unbinder {
  protected T target;

  public FlipContentFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mSwipeFlingAdapterView = finder.findRequiredViewAsType(source, R.id.swipeFlingAdapterView, "field 'mSwipeFlingAdapterView'", SwipeFlingAdapterView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeFlingAdapterView = null;

    this.target = null;
  }
}
