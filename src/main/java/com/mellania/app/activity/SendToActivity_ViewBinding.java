/*
 * Hooks SendToActivity's handlers to three views: debounced click listeners on back and send, and
 * a text watcher on the search field. The constructor finds each view in source and keeps it in a
 * field, and keeps the watcher as well. unbind needs these to remove exactly those listeners from
 * those same views. Afterwards every field and target are null, and a second call throws.
 */
package com.mellania.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

/**
 * Wires the back and send clicks and the search text watcher to SendToActivity. unbind() detaches
 * them and may run only once.
 */
public class SendToActivity_ViewBinding<T extends SendToActivity> implements Unbinder {
  protected T target;

  private View view2131689605;

  private View view2131689624;

  /**
   * The same watcher instance has to be passed to removeTextChangedListener; a fresh one would not
   * match and the old one would stay attached.
   */
  private TextWatcher view2131689624TextWatcher;

  private View view2131689626;

  public SendToActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view2131689605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // findRequiredView only checks that the view exists; the TextView cast below requires this id
    // to be a TextView, or construction fails there.
    view = finder.findRequiredView(source, R.id.editText, "method 'onTextChanged'");
    view2131689624 = view;
    // Only onTextChanged is forwarded, with just the new text.
    view2131689624TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131689624TextWatcher);
    view = finder.findRequiredView(source, R.id.textView_send, "method 'onSendClick'");
    view2131689626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The back listener comes off first, then the watcher and the send listener, each before its
    // field is nulled, because the fields are the only references to these views.
    view2131689605.setOnClickListener(null);
    view2131689605 = null;
    ((TextView) view2131689624).removeTextChangedListener(view2131689624TextWatcher);
    view2131689624TextWatcher = null;
    view2131689624 = null;
    view2131689626.setOnClickListener(null);
    view2131689626 = null;

    this.target = null;
  }
}
