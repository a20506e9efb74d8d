package com.mellania.app.view.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows in the counter how many characters are left of max while the user types, e.g. "288" after
 * 12 characters with a max of 300.
 */
public class EditTextChangeListener implements TextWatcher {

    private int mMax;
    private TextView mTextViewCounter;

    public EditTextChangeListener(int max, TextView textViewCounter) {
        mMax = max;
        mTextViewCounter = textViewCounter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mTextViewCounter.setText(Integer.toString(mMax - s.length()));
    }
}
