/*
 * Connects TextFragment's views to its handler methods: a click on the background layout calls
 * onBackgroundClick, and the edit text passes editor actions to onEditorAction and each text
 * change to onTextChanged. The constructor looks up each view through the Finder as required and
 * keeps the views and the text watcher in fields, so unbind can detach exactly the listeners it
 * added.
 */
package com.mellania.app.fragment.camera;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

// Generated code from Butter Knife. Do not modify!
public class TextFragment_ViewBinding<T extends TextFragment> implements Unbinder {
  protected T target;

  private View view2131689836;

  private View view2131689624;

  private TextWatcher view2131689624TextWatcher;

  public TextFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.linearLayout_background, "method 'onBackgroundClick'");
    view2131689836 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession before they reach the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    // One view carries both the editor action listener and the text listener.
    view = finder.findRequiredView(source, R.id.editText, "method 'onEditorAction' and method 'onTextChanged'");
    view2131689624 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the KeyEvent is passed on, and the fragment's return value decides whether the
        // action counts as handled.
        return target.onEditorAction(p2);
      }
    });
    // Kept in a field because removeTextChangedListener needs this same instance.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689836.setOnClickListener(null);
    view2131689836 = null;
    ((TextView) view2131689624).setOnEditorActionListener(null);
    ((TextView) view2131689624).removeTextChangedListener(view2131689624TextWatcher);
    view2131689624TextWatcher = null;
    view2131689624 = null;

    // Clearing target makes a second unbind fail the check above.
    target = null;
  }
}
