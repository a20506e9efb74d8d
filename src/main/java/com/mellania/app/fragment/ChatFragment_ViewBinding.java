/*
 * Connects the chat screen's views to ChatFragment. The constructor finds four required views and
 * routes clicks on three of them, and focus and text changes on the search box, to the matching
 * fragment methods. It keeps each view so unbind can detach exactly what it attached.
 */
package com.mellania.app.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ChatFragment_ViewBinding<T extends ChatFragment> implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  protected T target;

  private View view2131689695;

  private View view2131689605;

  private View view2131689825;

  private View view2131689624;

  /**
   * Kept so unbind can remove this same watcher instance, since removeTextChangedListener needs
   * the instance that was added.
   */
  private TextWatcher view2131689624TextWatcher;

  public ChatFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.linearLayout_looking, "method 'onKeepLookingClick'");
    view2131689695 = view;
    // DebouncingOnClickListener drops clicks that follow too closely on an earlier one, so rapid
    // taps run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeepLookingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view2131689605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.floatingActionButton, "method 'onCameraClick'");
    view2131689825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    // The search box must be a TextView for the watcher cast. Only onTextChanged forwards to the
    // fragment; the before and after callbacks do nothing.
    view = finder.findRequiredView(source, R.id.editText, "method 'onFocusChanged' and method 'onTextChanged'");
    view2131689624 = view;
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged(p1);
      }
    });
    view2131689624TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131689624TextWatcher);
  }

  @Override
  public void unbind() {
    // A second call throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689695.setOnClickListener(null);
    view2131689695 = null;
    view2131689605.setOnClickListener(null);
    view2131689605 = null;
    view2131689825.setOnClickListener(null);
    view2131689825 = null;
    view2131689624.setOnFocusChangeListener(null);
    ((TextView) view2131689624).removeTextChangedListener(view2131689624TextWatcher);
    view2131689624TextWatcher = null;
    view2131689624 = null;

    target = null;
  }
}
