/*
 * Shows a full-screen, one-line caption editor with the soft keyboard open, starting from the text
 * it was given. A background tap, an editor action, the keyboard being dismissed or the text
 * wrapping past one line all lead to close. close passes the trimmed text to the listener and
 * removes the fragment. In snapmatch mode, close does nothing until some text has been typed.
 */
package com.mellania.app.fragment.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.mellania.app.R;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.view.DrawingEditText;

public class TextFragment extends SnapmatchFragment implements DrawingEditText.OnSoftKeyboardDismissListener {

    public static final String BUNDLE_TEXT = "BUNDLE_TEXT";

    /**
     * Set in onViewCreated; close reads it, so close must not run before the view exists.
     */
    private DrawingEditText mEditText;

    private OnTextInputListener mListener;

    /**
     * The text must not be null, because onViewCreated reads its length to put the cursor at the
     * end.
     */
    public static TextFragment newInstance(String text) {
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TEXT, text);

        final TextFragment textFragment = new TextFragment();
        textFragment.setArguments(bundle);

        return textFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = ButterKnife.findById(view, R.id.editText);
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setOnSoftKeyboardDismissListener(this);
        mEditText.requestFocus();
        mEditText.markSoftKeyboardShown();
        mEditText.setText(getArguments().getString(BUNDLE_TEXT));
        // Putting the selection at the text's length places the cursor after the existing caption,
        // for example at 5 for "Hello".
        mEditText.setSelection(getArguments().getString(BUNDLE_TEXT).length());

        SystemUtil.showSoftKeyboard(mEditText);
    }

    @OnClick(R.id.linearLayout_background)
    public void onBackgroundClick() {
        close();
    }

    /**
     * Any editor action closes the editor, and returning true marks the action as handled.
     */
    @OnEditorAction(R.id.editText)
    public boolean onEditorAction(KeyEvent key) {
        close();
        return true;
    }

    @OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence s) {
        // The caption is kept to one line: the first change that wraps it closes the editor with
        // the text typed so far.
        if (mEditText.getLineCount() > 1) {
            close();
        }
    }


    @Override
    public void onSoftKeyboardDismiss() {
        close();
    }

    private void close() {
        final String text = mEditText.getText().toString().trim();

        // make sure an input was in
        if (!getActivity().getIntent().hasExtra("EXTRAS_SNAPMATCH") || !TextUtils.isEmpty(text)) {
            // run callback if exist
            if (mListener != null) {
                mListener.onTextInput(text);
            }

            // hide keyboard & exit
            SystemUtil.hideSoftKeyboard(mEditText);
            // The fragment removes itself, so the editor that opened it doesn't need to remove it.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        mListener = listener;
    }

    /**
     * Interface to return the callback.
     */
    public interface OnTextInputListener {
        void onTextInput(String text);
    }
}
