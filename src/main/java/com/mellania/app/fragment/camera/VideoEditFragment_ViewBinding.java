/*
 * Connects eight views inside source to VideoEditFragment's click methods and undoes that on
 * unbind. The constructor finds each view, keeps it in a field and sets a debounced listener that
 * calls the matching handler; imageView_text and textView both reach onAddTextClick, and only
 * onSoundClick receives the clicked view. unbind clears each listener and field, and a second call
 * throws because target is already null.
 */
package com.mellania.app.fragment.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class VideoEditFragment_ViewBinding<T extends VideoEditFragment> implements Unbinder {
  /**
   * The fragment whose handlers are called; set to null by unbind, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Each view field holds a bound view so unbind can detach its listener later.
   */
  private View view2131689826;

  private View view2131689827;

  private View view2131689828;

  private View view2131689639;

  private View view2131689834;

  private View view2131689831;

  private View view2131689832;

  private View view2131689718;

  /**
   * findRequiredView fails when a view is missing, naming the handler method in its message, so
   * the layout must contain all eight views.
   */
  public VideoEditFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.bounceButon_close, "method 'onCloseClick'");
    view2131689826 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap reaches the handler once.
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
    view = finder.findRequiredView(source, R.id.textView, "method 'onAddTextClick'");
    view2131689639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTextClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_sound, "method 'onSoundClick'");
    view2131689834 = view;
    // The clicked view p0 is passed through because onSoundClick looks up the sound icon inside
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoundClick(p0);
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
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Listeners are removed before the fields are cleared, so the views stop calling into the
    // fragment once it is unbound.
    view2131689826.setOnClickListener(null);
    view2131689826 = null;
    view2131689827.setOnClickListener(null);
    view2131689827 = null;
    view2131689828.setOnClickListener(null);
    view2131689828 = null;
    view2131689639.setOnClickListener(null);
    view2131689639 = null;
    view2131689834.setOnClickListener(null);
    view2131689834 = null;
    view2131689831.setOnClickListener(null);
    view2131689831 = null;
    view2131689832.setOnClickListener(null);
    view2131689832 = null;
    view2131689718.setOnClickListener(null);
    view2131689718 = null;

    this.target = null;
  }
}
