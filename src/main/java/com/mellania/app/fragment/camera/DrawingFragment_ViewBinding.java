/*
 * Finds each clickable view in DrawingFragment's layout and sends its clicks to the matching
 * handler method. It keeps each view so that unbind can remove the listeners again. Each view is
 * found with findRequiredView, which throws and uses the quoted method name in its message if the
 * view is missing. There are eight views and seven handlers, because imageView_text and textView
 * share onAddTextClick. unbind must be called only once; a second call throws.
 */
package com.mellania.app.fragment.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

// Generated code from Butter Knife. Do not modify!
public class DrawingFragment_ViewBinding<T extends DrawingFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is also how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these fields keeps one bound view so that unbind can clear its click listener later.
   */
  private View view2131689826;

  private View view2131689827;

  private View view2131689828;

  private View view2131689639;

  private View view2131689830;

  private View view2131689831;

  private View view2131689832;

  private View view2131689718;

  public DrawingFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.bounceButon_close, "method 'onCloseClick'");
    view2131689826 = view;
    // Butter Knife's debouncing listener lets only one click through at a time, so a quick double
    // tap doesn't run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bounceButton_emoji, "method 'onAddEmojiClick'");
    view2131689827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddEmojiClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_text, "method 'onAddTextClick'");
    view2131689828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTextClick();
      }
    });
    // The caption view is bound to onAddTextClick as well, so tapping an existing caption opens it
    // for editing.
    view = finder.findRequiredView(source, R.id.textView, "method 'onAddTextClick'");
    view2131689639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTextClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_time, "method 'onTimerClick'");
    view2131689830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_save, "method 'onSaveClick'");
    view2131689831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_friend, "method 'onAddFriendClick'");
    view2131689832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFriendClick();
      }
    });
    // Send is bound last, but the order of binding has no effect on how clicks are handled.
    view = finder.findRequiredView(source, R.id.imageView_send, "method 'onSendClick'");
    view2131689718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Fails fast on a second unbind instead of calling methods on views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener is removed before its view reference is dropped, so the views no longer refer
    // back to the fragment.
    view2131689826.setOnClickListener(null);
    view2131689826 = null;
    view2131689827.setOnClickListener(null);
    view2131689827 = null;
    view2131689828.setOnClickListener(null);
    view2131689828 = null;
    view2131689639.setOnClickListener(null);
    view2131689639 = null;
    view2131689830.setOnClickListener(null);
    view2131689830 = null;
    view2131689831.setOnClickListener(null);
    view2131689831 = null;
    view2131689832.setOnClickListener(null);
    view2131689832 = null;
    view2131689718.setOnClickListener(null);
    view2131689718 = null;

    this.target = null;
  }
}
