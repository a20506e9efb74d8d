/*
 * Wires ChatRoomActivity to its layout. The constructor looks up each required view in source,
 * assigns the two view fields on the target, attaches a text watcher to the message box, and
 * routes six clickable views to the activity's handler methods. Each wired view is kept in a
 * private field so that unbind can detach its listener later. Call unbind exactly once, after
 * which the binding holds no views and no target.
 */
package com.mellania.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;
import com.mellania.app.view.LazyloadRecyclerView;

public class ChatRoomActivity_ViewBinding<T extends ChatRoomActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the message EditText so that unbind can remove the same watcher instance it added.
   */
  private View view2131689624;

  private TextWatcher view2131689624TextWatcher;

  private View view2131689605;

  private View view2131689613;

  private View view2131689625;

  private View view2131689606;

  private View view2131689617;

  private View view2131689626;

  public ChatRoomActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and method that depend on this view, so a missing
    // view can be traced back to them.
    view = finder.findRequiredView(source, R.id.editText, "field 'mEditText' and method 'onTextChanged'");
    target.mEditText = finder.castView(view, R.id.editText, "field 'mEditText'", EditText.class);
    view2131689624 = view;
    // Only onTextChanged is forwarded, and only the text itself goes on to the activity. The
    // start, before and count arguments are dropped.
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
    // Both looks up and casts the view in one call, with no listener stored, so unbind only has to
    // null the target field for it.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", LazyloadRecyclerView.class);
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view2131689605 = view;
    // Clicks go through ButterKnife's debouncing listener, so doClick runs instead of a raw
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_menu, "method 'onMenuClick'");
    view2131689613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_camera, "method 'onPhotoClick'");
    view2131689625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
    // Two separate profile views, this one and relativeLayout_profile below, both call the same
    // onProfileClick, and each is kept in its own field so both can be detached.
    view = finder.findRequiredView(source, R.id.linearLayout_profile, "method 'onProfileClick'");
    view2131689606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_profile, "method 'onProfileClick'");
    view2131689617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_send, "method 'onSendClick'");
    view2131689626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other buttons, the send handler receives the clicked view itself.
        target.onSendClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails fast here, before any view field is dereferenced. Those fields are
    // already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditText = null;
    target.mRecyclerView = null;

    ((TextView) view2131689624).removeTextChangedListener(view2131689624TextWatcher);
    view2131689624TextWatcher = null;
    view2131689624 = null;
    view2131689605.setOnClickListener(null);
    view2131689605 = null;
    view2131689613.setOnClickListener(null);
    view2131689613 = null;
    view2131689625.setOnClickListener(null);
    view2131689625 = null;
    view2131689606.setOnClickListener(null);
    view2131689606 = null;
    view2131689617.setOnClickListener(null);
    view2131689617 = null;
    view2131689626.setOnClickListener(null);
    view2131689626 = null;

    this.target = null;
  }
}
