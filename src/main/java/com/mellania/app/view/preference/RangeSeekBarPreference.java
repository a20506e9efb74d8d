/*
 * A Preference whose row shows a RangeSeekBar and stores the chosen range as two int entries in
 * the default shared preferences, keyed by the preference key plus PreferenceUtil's min and max
 * suffixes. The constructor reads the absolute bounds from the RangeSeekBar styleable, defaulting
 * to 0 and 100. onBindView reads the stored pair with the same defaults, configures the bar and
 * registers this as its listener. Each change writes both values back and calls notifyChanged,
 * which rebinds the row from the stored values. setSingleThumb takes effect only at the next bind.
 */
package com.mellania.app.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import butterknife.ButterKnife;

import com.mellania.app.R;
import com.mellania.app.util.PreferenceUtil;
import com.mellania.app.view.RangeSeekBar.RangeSeekBar;

public class RangeSeekBarPreference extends Preference implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

    private boolean mIsSingleThumb;
    private int mAbsoluteMin;
    private int mAbsoluteMax;
    private RangeSeekBar<Integer> mRangeSeekBar;

    public RangeSeekBarPreference(Context context) {
        this(context, null);
    }

    public RangeSeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutResource(R.layout.preference_range_seekbar);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, 0, 0);
        mAbsoluteMax = extractNumericValueFromAttributes(typedArray, R.styleable.RangeSeekBar_absoluteMaxValue, 100);
        mAbsoluteMin = extractNumericValueFromAttributes(typedArray, R.styleable.RangeSeekBar_absoluteMinValue, 0);
        typedArray.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        int maxValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(getKey() + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MAX, 100);
        int minValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(getKey() + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MIN, 0);

        mRangeSeekBar = ButterKnife.findById(view, R.id.rangeSeekBar);
        mRangeSeekBar.setSingleThumb(mIsSingleThumb);
        mRangeSeekBar.setRangeValues(mAbsoluteMin, mAbsoluteMax);
        mRangeSeekBar.setSelectedMaxValue(maxValue);
        mRangeSeekBar.setSelectedMinValue(minValue);
        mRangeSeekBar.setOnRangeSeekBarChangeListener(this);
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
        // commit writes synchronously, so both values are stored before the rebind reads them
        // back.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(getKey() + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MIN, minValue).putInt(getKey() + PreferenceUtil.PREF_KEY_RANGE_SUFFIX_MAX, maxValue).commit();
        // The row is rebound once the new range is stored, not on every bind (which would rebind
        // without end).
        notifyChanged();
    }

    public void setSingleThumb(boolean singleThumb) {
        mIsSingleThumb = singleThumb;
    }

    /**
     * peekValue returns null when the attribute is absent, and the default is used then; for
     * example, no absoluteMaxValue in XML gives 100.
     */
    private Integer extractNumericValueFromAttributes(TypedArray typedArray, int attribute, int defaultValue) {
        TypedValue tv = typedArray.peekValue(attribute);
        return (tv == null) ? defaultValue : typedArray.getInteger(attribute, defaultValue);
    }
}
