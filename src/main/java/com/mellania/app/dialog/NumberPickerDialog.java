/*
 * Lets the user pick a number of seconds from 1 to 10 on a wheel that slides up inside a
 * full-width, transparent dialog. The wheel starts at the value saved in the default shared
 * preferences, or at 5 when none is saved. On dismiss the value is written back and passed to the
 * listener, but only if a listener is set. Tapping the outer layout or the image button closes the
 * dialog.
 */
package com.mellania.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersDialogFragment;
import com.mellania.app.view.TintableView.NumberPickerWrapper;

public class NumberPickerDialog extends DeersDialogFragment implements NumberPicker.Formatter, View.OnTouchListener {
    /**
     * This preference key is shared by the static getter and the private setter.
     */
    private static final String PREF_IMAGE_VIEW_SECOND = "PREF_IMAGE_VIEW_SECOND";

    public OnNumberPickListener mListener;

    public static NumberPickerDialog newInstance() {
        Bundle bundle = new Bundle();

        NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
        numberPickerDialog.setArguments(bundle);
        return numberPickerDialog;
    }

    /**
     * Returning true for ACTION_UP consumes the release, so the picker's own touch handling never
     * receives it; all other events pass through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is set in onStart, once the dialog window exists, to stretch it to full width and
        // clear the window background.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_number_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NumberPicker numberPicker = ButterKnife.findById(view, R.id.numberPicker);
        NumberPickerWrapper.init(numberPicker);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(10);
        numberPicker.setValue(getImageViewSecond(getContext()));
        // Wrapping is off, so the wheel stops at 1 and at 10.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setFormatter(this);
        numberPicker.setOnTouchListener(this);

        Animation animation = AnimationUtils.makeInChildBottomAnimation(getContext());
        numberPicker.startAnimation(animation);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The value is saved and reported only when a listener is set; otherwise the choice is
        // dropped.
        if (mListener != null) {
            NumberPicker numberPicker = ButterKnife.findById(getView(), R.id.numberPicker);

            setImageViewSecond(getContext(), numberPicker.getValue());
            mListener.onNumberPick(numberPicker.getValue());
        }
    }

    /**
     * A value of 1 uses the singular string and any other value the plural one; both receive the
     * number as a format argument, so 5 gives the seconds string with 5.
     */
    @Override
    public String format(int value) {
        if (value == 1) {
            return getString(R.string.activity_camera_second, value);
        } else {
            return getString(R.string.activity_camera_seconds, value);
        }
    }

    @OnClick({R.id.linearLayout, R.id.imageButton})
    public void onNumberPickerClick() {
        dismiss();
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        mListener = listener;
    }

    private void setImageViewSecond(Context context, int second) {
        // commit writes synchronously, so the new value is stored before onNumberPick runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_IMAGE_VIEW_SECOND, second).commit();
    }

    /**
     * Returns 5 when nothing has been saved yet.
     */
    public static int getImageViewSecond(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_IMAGE_VIEW_SECOND, 5);
    }

    public interface OnNumberPickListener {

        void onNumberPick(int second);
    }
}
