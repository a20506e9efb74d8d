/*
 * Connects IntroFragmentFB's handlers to its views. A click on textView_select calls
 * onDeselectClick, focus changes on editText call onFocusChanged, and its text changes call
 * onTextChanged. The views and the text watcher are kept in fields so unbind can remove exactly
 * the listeners added here. Unbind clears the target, so it works once.
 */
package com.mellania.app.fragment.intro;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class IntroFragmentFB_ViewBinding<T extends IntroFragmentFB> implements Unbinder {
  protected T target;

  private View textViewSelect;

  private View editText;

  private TextWatcher editTextTextWatcher;

  public IntroFragmentFB_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the bound handlers in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.textView_select, "method 'onDeselectClick'");
    textViewSelect = view;
    // The debouncing listener filters rapid repeated clicks before forwarding the clicked view to
    // onDeselectClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeselectClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.editText, "method 'onFocusChanged' and method 'onTextChanged'");
    editText = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged(p1);
      }
    });
    // Only the current text from onTextChanged is forwarded; the before and after callbacks do
    // nothing.
    editTextTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(editTextTextWatcher);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    textViewSelect.setOnClickListener(null);
    textViewSelect = null;
    // The watcher instance added in the constructor is removed here, which is why it was stored in
    // a field.
    editText.setOnFocusChangeListener(null);
    ((TextView) editText).removeTextChangedListener(editTextTextWatcher);
    editTextTextWatcher = null;
    editText = null;

    this.target = null;
  }
}
